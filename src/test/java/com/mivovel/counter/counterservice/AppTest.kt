package com.mivovel.counter.counterservice

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import queuestub.QueueServerStub

/**
 * Runs the app as Android would, under Robolectric, against the queue server stand-in on a loopback
 * port. One stand-in serves the whole run (the app's Retrofit keeps the first base URL); each test
 * starts from its seed state.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val server: QueueServerStub by lazy { QueueServerStub().apply { start() } }

        /** -Dqueue.server=http://127.0.0.1:8090 runs against a stand-in started on its own. */
        private val external: String? = System.getProperty("queue.server")?.trimEnd('/')
    }

    @Before
    fun pointAppAtServer() {
        if (external != null) {
            BaseUrl.BASE_URL = "$external/"
            BaseUrl.BASE_URL_JSON = "$external/lang/cs/staff/"
            BaseUrl.BASE_URL_WSS = external.replaceFirst("http", "ws") + "/CS_CounterWS/params?board_token="
            return
        }
        server.reset()
        BaseUrl.BASE_URL = server.baseUrl
        BaseUrl.BASE_URL_JSON = server.jsonUrl
        BaseUrl.BASE_URL_WSS = server.wssUrl
    }

    /** Runs the main looper until the condition holds; network replies arrive from other threads. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The screen the given one started last, created from the very Intent it sent. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var started: Intent? = null
        waitUntil("${type.simpleName} to start") {
            started = shadowOf(from).nextStartedActivity
            started != null
        }
        assertEquals(type.name, started!!.component!!.className)
        return launch(type, started)
    }
}
