/*
 * Requires queue, language and counter codes, all read-only and with no defaults.
 */
package com.mivovel.counter.counterservice.model.request

class ReqTypeForwardQueueRequest
    (val queue_code: String,
     val language_code: String,
     val counter_code: String)
