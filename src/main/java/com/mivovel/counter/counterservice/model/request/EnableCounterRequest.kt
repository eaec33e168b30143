package com.mivovel.counter.counterservice.model.request

/**
 * No defaults here, so open_close_flag must always be given explicitly.
 */
class EnableCounterRequest(
    var counter_code:String,
    var open_close_flag:Boolean
) {
}
