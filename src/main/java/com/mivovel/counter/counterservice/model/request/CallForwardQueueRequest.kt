package com.mivovel.counter.counterservice.model.request

/**
 * Any of the three codes left out defaults to an empty string.
 */
class CallForwardQueueRequest(
    var counter_code:String="",
    var queue_code:String="",
    var language_code:String=""
) {
}
