/*
 * Mutable pair of a message text and a Long timestamp, both reassignable after construction.
 */
package com.mivovel.counter.counterservice.model.websocketmodel

class PingState(
    var message : String,
    var timestamp : Long
)
