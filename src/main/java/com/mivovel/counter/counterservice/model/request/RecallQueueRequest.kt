/*
 * Names the counter and queue to recall; both codes are required and read-only.
 */
package com.mivovel.counter.counterservice.model.request

class RecallQueueRequest(val counter_code: String,
                         val queue_code: String)
