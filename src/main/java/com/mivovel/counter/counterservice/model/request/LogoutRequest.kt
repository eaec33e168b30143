package com.mivovel.counter.counterservice.model.request

/**
 * counter_code defaults to an empty string when the caller omits it.
 */
class LogoutRequest(
    var counter_code:String=""
) {
}
