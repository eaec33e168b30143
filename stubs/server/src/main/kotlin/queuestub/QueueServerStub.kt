// Part of the stand-in for the queue server the app talks to (a test/dev stand-in, not the real server).
package queuestub

import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

/**
 * The queue server on loopback: REST (POST, JSON) under [baseUrl], language files under [jsonUrl],
 * the counters' websocket at [wssUrl], and a way in for what kiosks would send (tickets,
 * appointment confirmations) plus ending a session elsewhere.
 */
class QueueServerStub(private val seedJson: String = resource("seed.json")) {
    @Volatile private var state = QueueState(seedJson)
    private val server = MockWebServer()
    private val langFiles = state.languages.associate { it.file to resource("lang/" + it.file) }

    /** Starts on 127.0.0.1; 0 picks a free port. */
    fun start(port: Int = 0) {
        server.setDispatcher(Router())
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    val port: Int get() = server.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    val jsonUrl: String get() = baseUrl + "lang/cs/staff/"
    val wssUrl: String get() = "ws://127.0.0.1:$port/CS_CounterWS/params?board_token="

    fun shutdown() = server.shutdown()

    /** Back to the seed state, as if just started (the port stays); open sockets are closed. */
    fun reset() {
        state.sockets.closeAll()
        state = QueueState(seedJson)
    }

    // ---- the way in (kiosks, and a session ended elsewhere); also POST /stub/...

    /** Issues a ticket (or an unconfirmed appointment); returns its queue_code and pushes totalq/checkq. */
    fun addTicket(serviceCode: String, customerName: String = "Walk-in customer", level: String = "Normal", dataValue: String = "",
                  appointment: Boolean = false, reserveTime: String = ""): String =
        state.addTicket(Ticket(serviceCode, customerName, level, dataValue, appointment, reserveTime))

    /** The customer confirmed the appointment: it becomes callable; pushes confirmq and the counts. */
    fun confirmAppointment(queueCode: String) = state.confirmAppointment(queueCode)

    /** Ends the session checked in at this counter: pushes "logout" to its sockets. */
    fun endSession(counterCode: String) = state.endSession(counterCode)

    // ---- reading the state

    /** WAITING, ACTIVE, PAUSED, FORWARDED, CLOSED or SKIPPED; null if unknown. */
    fun queueState(queueCode: String): String? = synchronized(state.lock) { state.queues[queueCode]?.state?.name }
    fun queueNo(queueCode: String): String? = synchronized(state.lock) { state.queues[queueCode]?.queueNo }
    fun counterOpen(counterCode: String): Boolean? = synchronized(state.lock) { state.counter(counterCode)?.open_close_flag }
    /** login_name of the staff checked in at the counter, or null. */
    fun counterStaff(counterCode: String): String? = synchronized(state.lock) { state.counter(counterCode)?.let { state.staffOf(it)?.login_name } }
    /** Counters a FORWARDED queue is offered to. */
    fun forwardTargets(queueCode: String): List<String> = synchronized(state.lock) { state.queues[queueCode]?.let { state.targets(it) } ?: emptyList() }
    /** Frames pushed to the counter's sockets (only those sent while a socket was open). */
    fun sentFrames(counterCode: String): List<String> = state.sockets.sent(counterCode)
    fun socketCount(counterCode: String): Int = state.sockets.count(counterCode)

    private inner class Router : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = try {
            route(request)
        } catch (e: RuntimeException) {
            answer(400, "text/plain; charset=utf-8", e.message ?: e.toString())
        }
    }

    private fun route(r: RecordedRequest): MockResponse {
        val url = r.requestUrl
        val path = url.encodedPath().removePrefix("/")
        if (r.method == "GET") {
            if (path == "CS_CounterWS/params") {
                return MockResponse().withWebSocketUpgrade(
                    state.sockets.listener(url.queryParameter("staff_token") ?: "", url.queryParameter("counter_code") ?: ""))
            }
            if (path == "lang/cs/staff/cs_staff.txt") return json(mapOf("lang" to state.languages.map {
                linkedMapOf("code" to it.code, "label" to it.label,
                    "version" to GSON.fromJson(langFiles[it.file], JsonObject::class.java).str("version"), "link" to jsonUrl + it.file)
            }))
            val file = langFiles[path.removePrefix("lang/cs/staff/")]
            return if (path.startsWith("lang/cs/staff/") && file != null) answer(200, "text/plain; charset=utf-8", file)
            else answer(404, "text/plain", "not found")
        }
        if (r.method != "POST") return answer(405, "text/plain", "POST only")
        val text = r.body.readUtf8()
        val body = if (text.isBlank()) JsonObject() else GSON.fromJson(text, JsonObject::class.java)
        when (path) {
            "stub/ticket" -> return json(mapOf("return_code" to "0000", "queue_code" to state.addTicket(GSON.fromJson(body, Ticket::class.java))))
            "stub/confirm" -> { confirmAppointment(body.str("queue_code")); return json(mapOf("return_code" to "0000")) }
            "stub/end-session" -> { endSession(body.str("counter_code")); return json(mapOf("return_code" to "0000")) }
        }
        val shape = SHAPES[path] ?: return answer(404, "text/plain", "not found")
        val reply = state.handle(path, r.getHeader("X-QueQCounter-StaffToken"), body)
        // never omit a field, on failures too
        shape.split(" ").filter { it.isNotEmpty() }.forEach {
            when {
                it.endsWith("[]") -> reply.putIfAbsent(it.dropLast(2), emptyList<Any>())
                it.endsWith("#") -> reply.putIfAbsent(it.dropLast(1), 0)
                it.endsWith("?") -> reply.putIfAbsent(it.dropLast(1), false)
                it.contains("=") -> reply.putIfAbsent(it.substringBefore("="), it.substringAfter("="))
                else -> reply.putIfAbsent(it, "")
            }
        }
        return json(reply)
    }

    private fun json(value: Any) = answer(200, "application/json; charset=utf-8", GSON.toJson(value))

    private fun answer(code: Int, type: String, body: String) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", type).setBody(body)

    companion object {
        private const val CARD = "queue_code queue_no customer_name service_name level data_value"

        /** Every REST path with the fields of its reply beyond the envelope: name[] list, name# int, name? boolean, else string. */
        val SHAPES = mapOf(
            "QueqPortal/Master/ReqLanguage" to "lstLanguage[]",
            "CS_Counter/Auth/Login" to "token incorrect_field",
            "CS_Counter/Auth/ForgotPassword" to "",
            "CS_Counter/Auth/ChangePassword" to "",
            "CS_Counter/Auth/Logout" to "",
            "CS_Counter/Counter/CheckIn" to "counter_code counter_name company_name counter_location_name staff_name open_close_flag? amount_queue# amount_booking#",
            "CS_Counter/Counter/ReqCounter" to "lstCounter[]",
            "CS_Counter/Counter/EnableCounter" to "",
            "CS_Counter/Counter/ReqCounterDetail" to "counter_name staff_name company_name counter_location_name lstService[]",
            "CS_Counter/Counter/ReqSuggestionService" to "lstSuggestionService[]",
            "CS_Counter/Queue/ReqAmountQueueByService" to "total_queue=0 lstAmtQueueService[]",
            "CS_Counter/Queue/ReqAppointmentQueue" to "lstAppointmentQueue[]",
            "CS_Counter/Queue/CallQueue" to CARD,
            "CS_Counter/Queue/RecallQueue" to "",
            "CS_Counter/Queue/SkipQueue" to "",
            "CS_Counter/Queue/CloseQueue" to "",
            "CS_Counter/Queue/PauseQueue" to "",
            "CS_Counter/Queue/ReqPauseQueue" to "lstPauseQueue[]",
            "CS_Counter/Queue/ReqReasonPauseQueue" to "lstReason[]",
            "CS_Counter/Queue/ReqCurrentQueue" to CARD,
            "CS_Counter/Queue/ReqForwardQueue" to "lstForwardQueue[]",
            "CS_Counter/Queue/CallForwardQueue" to CARD,
            "CS_Counter/Queue/ReqTypeForwardQueue" to "lstService[] lstCounter[]",
            "CS_Counter/Queue/ForwardQueue" to "",
            "CS_Counter/Queue/ReqHistoryQueue" to "total_queue=0 lstHistoryQueue[]",
            "CS_Counter/Queue/ReqHistoryQueueDetail" to "queue_no lstQueueTransaction[]"
        )
    }
}

/** A bundled text under queuestub/ on the class path. */
fun resource(name: String): String =
    (QueueServerStub::class.java.getResourceAsStream("/queuestub/$name") ?: throw IllegalStateException("missing resource queuestub/$name"))
        .use { it.readBytes().toString(Charsets.UTF_8) }
