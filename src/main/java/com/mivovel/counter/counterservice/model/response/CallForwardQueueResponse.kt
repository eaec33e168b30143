/*
 * Describes one queue entry on top of Result; its read-only fields default to empty strings, and
 * Kotlin code cannot reassign them.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class CallForwardQueueResponse : Result(), Serializable {
    val queue_code: String = ""
    val queue_no: String = ""
    val customer_name: String = ""
    val service_name: String = ""
    val level: String = ""
    val data_value: String = ""
}
