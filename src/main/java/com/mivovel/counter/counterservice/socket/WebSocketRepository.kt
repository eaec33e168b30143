/*
 * Thin pass-through over WebSocketApi: it exposes connection events as a Flowable and sends
 * strings either without a result or with a success flag.
 */
package com.mivovel.counter.counterservice.socket

import com.tinder.scarlet.WebSocket
import io.reactivex.Flowable

class WebSocketRepository(private val socket: WebSocketApi) {

    fun observeWebSocket(): Flowable<WebSocket.Event> {
        return socket.observeWebSocket()
    }

    /**
     * Delegates to sendSubscribe rather than sendMessage, so callers get no result back.
     */
    fun sendMessage(message: String) {
        socket.sendSubscribe(message)
    }

    fun sendText(message: String) : Boolean{
        return socket.sendText(message)
    }

}
