package com.mivovel.counter.counterservice.model.request

/**
 * Both fields default to empty strings when the caller omits them.
 */
class AmountQueueByServiceRequest(
    var amount_type:String="",
    var language_code:String=""
) {
}
