// Part of the stand-in for the queue server the app talks to (a test/dev stand-in, not the real server).
package queuestub

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The counters' websockets (text frames only). A socket belongs to the staff_token and counter_code
 * of its URL; pushes for a counter go to the sockets of the session checked in there, so stale
 * sockets of an older session get nothing.
 */
class Sockets(private val state: QueueState) {
    private class Conn(val ws: WebSocket, val token: String, val counterCode: String)

    private val conns = ArrayList<Conn>()
    private val frames = HashMap<String, MutableList<String>>()

    fun listener(token: String, counterCode: String): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(state.lock) {
                val s = state.session(token)
                if (s == null || s.ended) {
                    webSocket.send("logout")
                    webSocket.close(1000, "logout")
                } else {
                    conns.add(Conn(webSocket, token, counterCode))
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (text == "PING") webSocket.send("PONG")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            drop(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(webSocket)
    }

    private fun drop(ws: WebSocket) {
        synchronized(state.lock) { conns.removeAll { it.ws === ws } }
    }

    fun sendToCounter(c: Counter, text: String) = send(conns.filter { it.counterCode == c.counter_code && it.token == c.token }, text)

    fun sendToSession(s: Session, text: String) = send(conns.filter { it.token == s.token }, text)

    /** Sends to [to] and records the frame once under each counter reached. */
    private fun send(to: List<Conn>, text: String) = synchronized(state.lock) {
        to.forEach { it.ws.send(text) }
        to.map { it.counterCode }.distinct().forEach { frames.getOrPut(it) { ArrayList() }.add(text) }
    }

    /** Frames pushed to this counter's sockets so far (PONG replies not included). */
    fun sent(counterCode: String): List<String> = synchronized(state.lock) { frames[counterCode]?.toList() ?: emptyList() }

    fun closeAll() = synchronized(state.lock) { conns.forEach { it.ws.close(1001, "reset") }; conns.clear() }

    /** Open sockets of the session now checked in at this counter. */
    fun count(counterCode: String): Int = synchronized(state.lock) {
        val c = state.counter(counterCode)
        conns.count { it.counterCode == counterCode && c != null && it.token == c.token }
    }
}
