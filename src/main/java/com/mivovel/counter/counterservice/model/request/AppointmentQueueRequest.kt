package com.mivovel.counter.counterservice.model.request

/**
 * Omitted arguments leave counter_code and language_code as empty strings.
 */
class AppointmentQueueRequest(
    var counter_code:String="",
    var language_code:String=""
) {
}
