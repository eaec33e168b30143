/*
 * Names the counter and queue to skip; both codes default to empty strings.
 */
package com.mivovel.counter.counterservice.model.request

class SkipQueueRequest(var counter_code: String ="",
                       var queue_code: String ="",)
