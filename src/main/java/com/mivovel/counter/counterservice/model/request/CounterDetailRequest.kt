package com.mivovel.counter.counterservice.model.request

/**
 * Both fields default to empty strings when the caller omits them.
 */
class CounterDetailRequest(
    var counter_code:String="",
    var language_code:String=""
) {
}
