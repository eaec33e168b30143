/*
 * Recall-queue reply that declares nothing beyond what Result has.
 */
package com.mivovel.counter.counterservice.model.response

class RecallQueueResponse : Result()
