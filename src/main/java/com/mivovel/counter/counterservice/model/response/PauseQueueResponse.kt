/*
 * Pause-queue reply that declares no fields beyond Result.
 */
package com.mivovel.counter.counterservice.model.response

class PauseQueueResponse : Result()
