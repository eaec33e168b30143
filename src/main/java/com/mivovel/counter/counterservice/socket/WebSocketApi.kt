/*
 * Scarlet service interface that ScarletClient turns into a live connection; one stream reports
 * connection events and each send method pushes one string frame.
 */
package com.mivovel.counter.counterservice.socket

import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import io.reactivex.Flowable

interface WebSocketApi {

    @Receive
    fun observeWebSocket(): Flowable<WebSocket.Event>

    @Send
    fun sendSubscribe(subscribe: String)

    @Send
    fun sendMessage(message: String)

    /**
     * The Boolean return reports whether Scarlet accepted the message for sending.
     */
    @Send
    fun sendText(message: String): Boolean

}
