/*
 * Carries just a language code, which is empty when not supplied.
 */
package com.mivovel.counter.counterservice.model.request

class ReqReasonPauseQueueRequest(
    var language_code: String = ""

)
