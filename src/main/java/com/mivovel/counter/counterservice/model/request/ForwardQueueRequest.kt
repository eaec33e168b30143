package com.mivovel.counter.counterservice.model.request

/**
 * to_staff_id defaults to 0, and every other field defaults to an empty string.
 */
class ForwardQueueRequest(
    var counter_code:String="",
    var queue_code:String="",
    var to_counter_code:String="",
    var to_staff_id:Int=0,
    var to_service_code:String="",
    var reason:String="") {
}
