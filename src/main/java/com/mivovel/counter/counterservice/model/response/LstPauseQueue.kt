/*
 * Serializable paused queue entry with queue code and number, customer, service, level and data
 * value, all empty by default.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class LstPauseQueue : Serializable{
    var queue_code: String = ""
    var queue_no: String = ""
    var customer_name: String = ""
    var service_name: String = ""
    var level: String = ""
    var data_value: String = ""
}
