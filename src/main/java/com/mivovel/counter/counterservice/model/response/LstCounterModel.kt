/*
 * Counter entry with the same fields as LstCounterModel's forward variant but not Serializable.
 * lstService starts as an empty list.
 */
package com.mivovel.counter.counterservice.model.response

class LstCounterModel {
    var is_available: Boolean = false
    var counter_code: String = ""
    var counter_name: String = ""
    var staff_name: String = ""
    var lstService:ArrayList<String> = ArrayList()

}
