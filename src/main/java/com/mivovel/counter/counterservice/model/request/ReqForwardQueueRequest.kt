/*
 * Pairs a counter code with a language code; both default to empty strings.
 */
package com.mivovel.counter.counterservice.model.request

class ReqForwardQueueRequest(
    var counter_code: String = "",
    var language_code: String = ""

)
