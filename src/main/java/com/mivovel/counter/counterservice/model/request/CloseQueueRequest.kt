package com.mivovel.counter.counterservice.model.request

/**
 * Both codes default to empty strings, and both can be reassigned later.
 */
class CloseQueueRequest(
    var counter_code:String="",
    var queue_code:String=""
) {
}
