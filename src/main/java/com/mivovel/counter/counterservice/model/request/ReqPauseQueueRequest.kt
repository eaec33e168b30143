/*
 * Has the same two fields as the forward request, both defaulting to empty strings.
 */
package com.mivovel.counter.counterservice.model.request

class ReqPauseQueueRequest(
    var counter_code: String = "",
    var language_code: String = ""

)
