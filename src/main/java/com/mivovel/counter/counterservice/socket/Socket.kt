/*
 * Fixed string names for socket traffic: the nested Event object holds the two queue event names,
 * and the others sit directly on Socket.
 */
package com.mivovel.counter.counterservice.socket

object Socket {

    object Event {
        const val CURRENT_QUEUE: String = "currentq"
        const val CALL_QUEUE: String = "callqueue"
    }

    const val TOTALQ = "totalq"
    const val CHECKQ = "checkq"
    const val PING = "PING"
    const val PONG = "PONG"
    const val LOGOUT = "logout"
}
