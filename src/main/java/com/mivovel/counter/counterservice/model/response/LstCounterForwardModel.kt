/*
 * Serializable counter entry holding availability, staff id and name, counter code and name, and a
 * list of service strings. Every field starts empty, zero or false.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class LstCounterForwardModel : Serializable{
    var is_avaliable: Boolean = false
    var staff_id: Int = 0
    var counter_code: String = ""
    var counter_name: String = ""
    var staff_name: String = ""
    var lstService:ArrayList<String> = ArrayList()

}
