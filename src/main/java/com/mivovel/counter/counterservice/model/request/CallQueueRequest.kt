package com.mivovel.counter.counterservice.model.request

/**
 * Both fields are val with no defaults, so both must be given.
 */
class CallQueueRequest(
    val counter_code:String,
    val language_code:String
) {
}
