/*
 * Carries a pause or resume flag for one counter's queue; the flag has no default, so callers must
 * set it.
 */
package com.mivovel.counter.counterservice.model.request

class PauseQueueRequest(
        var counter_code: String = "",
        var queue_code: String = "",
        var is_pause: Boolean,
        var reason: String = ""
)
