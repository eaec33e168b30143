/*
 * Builds the Scarlet implementation of WebSocketApi on top of a given OkHttp client and server
 * URL, with RxJava 2 stream support, capped reconnect backoff and a connection tied to the app's
 * foreground state.
 */
package com.mivovel.counter.counterservice.socket

import android.app.Application
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.lifecycle.android.AndroidLifecycle
import com.tinder.scarlet.retry.ExponentialWithJitterBackoffStrategy
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import okhttp3.OkHttpClient

class ScarletClient(private val application: Application, private val client: OkHttpClient, private val url: String) {

    /**
     * Built lazily on first access and then reused, so every later reader shares one connection.
     */
    val webSocket: WebSocketApi by lazy {
        // Backoff starts near 1000 ms and grows with jitter up to 5000 ms between reconnect
        // attempts; the lifecycle keeps the socket open only while the application is in the
        // foreground.
        Scarlet.Builder()
                .webSocketFactory(
                        client.newWebSocketFactory(
                                url
                        )
                )
                .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
                .backoffStrategy(
                        ExponentialWithJitterBackoffStrategy(
                                1000,
                                5000
                        )
                )
                .lifecycle(
                        AndroidLifecycle.ofApplicationForeground(
                                application
                        )
                )
                .build().create(WebSocketApi::class.java)
    }

}
