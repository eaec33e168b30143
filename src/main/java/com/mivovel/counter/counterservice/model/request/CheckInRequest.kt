package com.mivovel.counter.counterservice.model.request

/**
 * Both fields are immutable and required at construction, with no defaults.
 */
class CheckInRequest(
    val counter_code:String,
    val language_code:String
) {
}
