/*
 * Has the same read-only fields as CallForwardQueueResponse, each defaulting to an empty string,
 * on top of Result.
 */
package com.mivovel.counter.counterservice.model.response

import java.io.Serializable

class CallQueueResponse : Result(), Serializable {
    val queue_code: String = ""
    val queue_no: String = ""
    val customer_name: String = ""
    val service_name: String = ""
    val level: String = ""
    val data_value: String = ""
}
