/*
 * Serializable record of a queue entry with from and to counter names and a free-text reason.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class LstForwardQueue : Serializable{
    var queue_code: String = ""
    var queue_no: String = ""
    var from_counter_name: String = ""
    var to_counter_name: String = ""
    var reason: String = ""
}
