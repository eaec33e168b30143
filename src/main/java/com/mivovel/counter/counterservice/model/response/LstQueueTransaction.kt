/*
 * One transaction step for a queue: status code and description, counter name, time string, owning
 * and receiving staff, and a reason.
 */
package com.mivovel.counter.counterservice.model.response

class LstQueueTransaction {
    var queue_status: Int = 0
    var queue_status_desc: String = ""
    var counter_name: String = ""
    var transaction_time: String = ""
    var staff_owner: String = ""
    var staff_receiver: String = ""
    var reason: String = ""
}
