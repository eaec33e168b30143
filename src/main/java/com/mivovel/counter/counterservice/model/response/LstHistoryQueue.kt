/*
 * History row for one queue entry: a numeric status and its text description, customer and service
 * names, an appointment flag and several string fields.
 */
package com.mivovel.counter.counterservice.model.response

class LstHistoryQueue {
    var queue_status: Int = 0
    var queue_code: String = ""
    var customer_name: String = ""
    var service_name: String = ""
    var level: String = ""
    var data_value: String = ""
    var queue_no: String = ""
    /**
     * Times are kept as plain strings, so nothing here parses or validates them.
     */
    var reserve_time: String = ""
    var during_time: String = ""
    var queue_status_desc:String = ""
    var is_appointment: Boolean = false
}
