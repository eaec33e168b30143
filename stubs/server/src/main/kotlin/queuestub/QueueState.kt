// Part of the stand-in for the queue server the app talks to (a test/dev stand-in, not the real server).
package queuestub

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID

typealias Reply = LinkedHashMap<String, Any?>

/**
 * The server's state and every REST operation on it. All public members take [lock], because
 * MockWebServer answers each connection on its own thread.
 *
 * Counting rule (CheckIn amount_queue/amount_booking, socket totalq/checkq, ReqAmountQueueByService):
 * the scope is the WAITING queues of one counter's services (a service or its parent listed on the
 * counter; the whole branch when the caller has not checked in). "Queue" counts the callable ones:
 * walk-in tickets and confirmed appointments. "Appointment" counts every appointment still WAITING,
 * confirmed or not. have_queue = the counter's queue count is above zero.
 */
class QueueState(seedJson: String) {
    val lock = Any()
    val sockets = Sockets(this)
    private val seed: Seed = Gson().fromJson(seedJson, Seed::class.java)
    private val branch = seed.branch
    private val counters = seed.counters.associateByTo(LinkedHashMap()) { it.counter_code }
    private val services = seed.services.associateByTo(LinkedHashMap()) { it.service_code }
    val languages: List<Language> = seed.languages
    val queues = LinkedHashMap<String, Queue>()
    private val sessions = HashMap<String, Session>()
    private val lastNumber = HashMap<String, Int>()
    private var lastTime = 0L

    init {
        seed.tickets.forEach { addTicket(it, push = false) }
    }

    // ---- way in: tickets and confirmations (kiosks) and sessions ended elsewhere

    fun addTicket(t: Ticket, push: Boolean = true): String = synchronized(lock) {
        val service = services[t.service_code] ?: throw IllegalArgumentException("unknown service_code ${t.service_code}")
        val number = (lastNumber[service.prefix] ?: 0) + 1
        lastNumber[service.prefix] = number
        val code = "Q%04d".format(queues.size + 1)
        val reserve = if (t.is_appointment && t.reserve_time.isEmpty()) clock(now(), "HH:mm") else t.reserve_time
        queues[code] = Queue(code, service.prefix + "%03d".format(number), service.service_code, t.customer_name,
            t.level, t.data_value, t.is_appointment, reserve, queues.size + 1)
        if (push) pushCounts()
        code
    }

    fun confirmAppointment(queueCode: String) = synchronized(lock) {
        val q = queues[queueCode]
        require(q != null && q.isAppointment && q.state == QState.WAITING) { "no waiting appointment $queueCode" }
        q.confirmed = true
        val frame = json("event_command" to "confirmq", "queue_no_text" to q.queueNo, "reserve_time" to q.reserveTime)
        counters.values.filter { it.token != null && serves(it, q.serviceCode) }.forEach { sockets.sendToCounter(it, frame) }
        pushCounts()
    }

    fun endSession(counterCode: String) = synchronized(lock) {
        val c = counters[counterCode] ?: throw IllegalArgumentException("unknown counter_code $counterCode")
        c.token?.let { sessions[it] }?.let { end(it) }
    }

    /** Pushes "logout" to the session's sockets and frees its counter; the token stays good for Logout. */
    private fun end(s: Session) {
        s.ended = true
        sockets.sendToSession(s, "logout")
        s.counterCode?.let { counters[it] }?.takeIf { it.token == s.token }?.token = null
        s.counterCode = null
    }

    // ---- read accessors for tests

    fun session(token: String): Session? = synchronized(lock) { sessions[token] }
    fun counter(code: String): Counter? = synchronized(lock) { counters[code] }
    fun staffOf(c: Counter): Staff? = c.token?.let { sessions[it] }?.staff

    fun targets(q: Queue): List<String> = when {
        q.state != QState.FORWARDED -> emptyList()
        q.forwardCounter.isNotEmpty() -> listOf(q.forwardCounter)
        else -> counters.values.filter { it.counter_code != q.counterCode && serves(it, q.forwardService) }.map { it.counter_code }
    }

    // ---- REST

    fun handle(path: String, token: String?, body: JsonObject): Reply = synchronized(lock) {
        when (path) {
            "CS_Counter/Auth/Login" -> return login(body)
            "CS_Counter/Auth/ForgotPassword" ->
                return if (seed.staff.any { it.email.equals(body.str("email").trim(), true) }) ok() else fail("9002", "Invalid email")
            "QueqPortal/Master/ReqLanguage" ->
                return ok("lstLanguage" to languages.map { linkedMapOf("language_code" to it.code, "language_name" to it.label, "order_no" to it.order_no) })
        }
        val s = sessions[token ?: ""]
        if (s == null || (s.ended && path != "CS_Counter/Auth/Logout")) return fail("9001", "Invalid staff token")
        val lang = body.str("language_code").ifEmpty { "en" }
        when (path) {
            "CS_Counter/Auth/Logout" -> {
                s.counterCode?.let { counters[it] }?.takeIf { it.token == s.token }?.token = null
                sessions.remove(s.token)
                ok()
            }
            "CS_Counter/Auth/ChangePassword" -> when {
                body.str("current_password") != s.staff.password -> fail("7004", "Current password is incorrect")
                body.str("new_password") != body.str("confirm_password") -> fail("7005", "New passwords do not match")
                else -> { s.staff.password = body.str("new_password"); ok() }
            }
            "CS_Counter/Counter/ReqCounter" -> ok("lstCounter" to counters.values.map {
                linkedMapOf("is_available" to (it.token == null || it.token == s.token), "counter_code" to it.counter_code,
                    "counter_name" to it.counter_name, "staff_name" to (staffOf(it)?.name ?: ""), "lstService" to serviceNames(it, lang))
            })
            "CS_Counter/Counter/CheckIn" -> checkIn(s, body.str("counter_code"), lang)
            "CS_Counter/Counter/ReqCounterDetail" -> counters[body.str("counter_code")]?.let {
                ok("counter_name" to it.counter_name, "staff_name" to (staffOf(it)?.name ?: ""), "company_name" to branch.company_name,
                    "counter_location_name" to location(it), "lstService" to serviceNames(it, lang))
            } ?: fail("7001", "Invalid counter")
            "CS_Counter/Counter/ReqSuggestionService" -> ok("lstSuggestionService" to seed.suggestions.map {
                linkedMapOf("status" to it.status, "suggestion_code" to it.suggestion_code,
                    "suggestion_title" to it.title.text(lang), "suggestion_desc" to it.desc.text(lang))
            })
            "CS_Counter/Queue/ReqReasonPauseQueue" -> ok("lstReason" to seed.reasons.map {
                linkedMapOf("reason_id" to it.reason_id, "reason" to it.reason.text(lang), "fill_in_reason" to it.fill_in_reason)
            })
            "CS_Counter/Queue/ReqAmountQueueByService" -> amounts(s.counterCode?.let { counters[it] }, body.str("amount_type") == "appointmentq", lang)
            "CS_Counter/Queue/ReqHistoryQueueDetail" -> queues[body.str("queue_code")]?.let { q ->
                ok("queue_no" to q.queueNo, "lstQueueTransaction" to q.txns.map {
                    linkedMapOf("queue_status" to it.status, "queue_status_desc" to STATUS_DESC[it.status]!!.text(lang),
                        "transaction_time" to clock(it.time, "HH:mm:ss"),
                        "counter_name" to (services[it.serviceCode]?.name?.text(lang) ?: it.counterName),
                        "staff_owner" to it.staffOwner, "staff_receiver" to it.staffReceiver, "reason" to it.reason)
                })
            } ?: fail("7003", "No queue transaction")
            else -> {
                // the rest act on the caller's own checked-in counter
                val c = counters[body.str("counter_code")]?.takeIf { it.token == s.token }
                    ?: return fail("7001", "Invalid counter")
                counterCall(path, s, c, body, lang)
            }
        }
    }

    private fun counterCall(path: String, s: Session, c: Counter, body: JsonObject, lang: String): Reply {
        val active = queues.values.firstOrNull { it.state == QState.ACTIVE && it.counterCode == c.counter_code }
        val code = body.str("queue_code")
        val mine = active?.takeIf { it.queueCode == code }
        return when (path) {
            "CS_Counter/Counter/EnableCounter" -> { c.open_close_flag = body.bool("open_close_flag"); ok() }
            "CS_Counter/Queue/CallQueue" -> {
                if (active != null) return ok(*card(active, lang))
                if (!c.open_close_flag) return fail("7003", "Counter is closed")
                // confirmed appointments first, then walk-in tickets, each oldest first
                val next = callable(c).sortedWith(compareBy<Queue>({ !it.isAppointment }, { it.reserveTime }, { it.seq })).firstOrNull()
                    ?: return fail("7003", "No queue")
                move(next, QState.ACTIVE, c)
                log(next, 101, c, s)
                pushCounts()
                ok(*card(next, lang))
            }
            "CS_Counter/Queue/RecallQueue" -> if (mine != null) ok() else fail("7003", "No active queue")
            "CS_Counter/Queue/SkipQueue", "CS_Counter/Queue/CloseQueue" -> {
                if (mine == null) return fail("7003", "No active queue")
                val skip = path.endsWith("SkipQueue")
                move(mine, if (skip) QState.SKIPPED else QState.CLOSED, c)
                log(mine, if (skip) 103 else 102, c, s)
                pushCounts()
                ok()
            }
            "CS_Counter/Queue/PauseQueue" -> if (body.bool("is_pause")) {
                if (mine == null) return fail("7003", "No active queue")
                move(mine, QState.PAUSED, c)
                log(mine, 104, c, s, reason = body.str("reason"))
                pushCounts()
                ok()
            } else {
                val q = queues[code]?.takeIf { it.state == QState.PAUSED && it.counterCode == c.counter_code }
                    ?: return fail("7003", "No paused queue")
                if (active != null) return fail("7006", "Counter already serves a queue")
                move(q, QState.ACTIVE, c)
                log(q, 105, c, s)
                ok()
            }
            "CS_Counter/Queue/ReqPauseQueue" -> ok("lstPauseQueue" to queues.values
                .filter { it.state == QState.PAUSED && it.counterCode == c.counter_code }.sortedBy { it.since }
                .map { linkedMapOf(*card(it, lang)) })
            "CS_Counter/Queue/ReqCurrentQueue" -> if (active != null) ok(*card(active, lang)) else fail("7003", "No current queue")
            "CS_Counter/Queue/ReqTypeForwardQueue" -> ok(
                "lstService" to services.values.filter { it.parent_code.isEmpty() }.map { p ->
                    val children = services.values.filter { it.parent_code == p.service_code }
                    linkedMapOf("service_code" to p.service_code, "service_name" to p.name.text(lang), "is_have_child" to children.isNotEmpty(),
                        "checkFlag" to false, "lstChildService" to children.map {
                            linkedMapOf("service_code" to it.service_code, "service_name" to it.name.text(lang), "checkFlag" to false)
                        })
                },
                "lstCounter" to counters.values.filter { it.token != null && it !== c }.map {
                    val staff = staffOf(it)!!
                    linkedMapOf("is_avaliable" to it.open_close_flag, "staff_id" to staff.staff_id, "counter_code" to it.counter_code,
                        "counter_name" to it.counter_name, "staff_name" to staff.name, "lstService" to serviceNames(it, lang))
                })
            "CS_Counter/Queue/ForwardQueue" -> forward(s, c, mine, body)
            "CS_Counter/Queue/ReqForwardQueue" -> ok("lstForwardQueue" to queues.values
                .filter { c.counter_code in targets(it) }.sortedBy { it.since }
                .map {
                    linkedMapOf("queue_code" to it.queueCode, "queue_no" to it.queueNo, "from_counter_name" to (counters[it.counterCode]?.counter_name ?: ""),
                        "to_counter_name" to c.counter_name, "reason" to it.forwardReason)
                })
            "CS_Counter/Queue/CallForwardQueue" -> {
                if (active != null) return fail("7006", "Counter already serves a queue")
                val q = queues[code]?.takeIf { c.counter_code in targets(it) } ?: return fail("7002", "Queue was not forwarded here")
                val out = q.txns.last { it.status == 300 }
                out.staffReceiver = s.staff.name
                val from = counters[q.counterCode]?.counter_name ?: ""
                log(q, 301, c, s, counterName = from, owner = out.staffOwner, receiver = s.staff.name, reason = q.forwardReason)
                q.forwardCounter = ""; q.forwardService = ""; q.forwardReason = ""
                move(q, QState.ACTIVE, c)
                pushCounts()
                ok(*card(q, lang))
            }
            "CS_Counter/Queue/ReqAppointmentQueue" -> ok("lstAppointmentQueue" to appointments(c).sortedWith(compareBy({ it.reserveTime }, { it.seq })).map {
                linkedMapOf("queue_no" to it.queueNo, "reserve_time" to it.reserveTime, "customer_name" to it.customerName,
                    "level" to it.level, "data_value" to it.dataValue, "service_name" to serviceName(it.serviceCode, lang))
            })
            "CS_Counter/Queue/ReqHistoryQueue" -> history(c, body, lang)
            else -> throw IllegalArgumentException("unknown call $path")
        }
    }

    private fun login(body: JsonObject): Reply {
        val staff = seed.staff.firstOrNull { it.login_name == body.str("login_name") }
        val wrong = when {
            staff == null -> "login_name"
            staff.password != body.str("password") -> "password"
            body.str("board_token") != branch.board_token -> "board_token"
            else -> ""
        }
        if (wrong.isNotEmpty()) return fail("9001", "Incorrect $wrong", "token" to "", "incorrect_field" to wrong)
        // one session per staff: a login elsewhere ends the previous one
        sessions.values.filter { it.staff === staff && !it.ended }.forEach { end(it) }
        val s = Session(UUID.randomUUID().toString(), staff!!)
        sessions[s.token] = s
        return ok("token" to s.token, "incorrect_field" to "")
    }

    private fun checkIn(s: Session, code: String, lang: String): Reply {
        val c = counters[code]?.takeIf { it.token == null || it.token == s.token } ?: return fail("7001", "Invalid counter")
        s.counterCode?.let { counters[it] }?.takeIf { it !== c }?.token = null
        c.token = s.token
        s.counterCode = c.counter_code
        return ok("counter_code" to c.counter_code, "counter_name" to c.counter_name, "company_name" to branch.company_name,
            "counter_location_name" to location(c), "staff_name" to s.staff.name, "open_close_flag" to c.open_close_flag,
            "amount_queue" to callable(c).size, "amount_booking" to appointments(c).size)
    }

    private fun forward(s: Session, c: Counter, q: Queue?, body: JsonObject): Reply {
        if (q == null) return fail("7002", "No active queue to forward")
        val toCounter = body.str("to_counter_code")
        val toService = body.str("to_service_code")
        val name: String
        if (toCounter.isNotEmpty()) {
            val t = counters[toCounter]
            val staffId = body.int("to_staff_id")
            if (t == null || t === c || (staffId != 0 && staffOf(t)?.staff_id != staffId)) return fail("7002", "Invalid forward target")
            q.forwardCounter = toCounter
            name = t.counter_name
        } else {
            val service = services[toService] ?: return fail("7002", "Invalid forward target")
            q.forwardService = toService
            q.serviceCode = toService
            name = service.name.text("en")
        }
        q.forwardReason = body.str("reason")
        move(q, QState.FORWARDED, c)
        log(q, 300, c, s, counterName = name, reason = q.forwardReason, serviceCode = if (toCounter.isEmpty()) toService else "")
        targets(q).mapNotNull { counters[it] }.forEach {
            sockets.sendToCounter(it, json("event_command" to "forwardq", "queue_code" to q.queueCode, "queue_no_text" to q.queueNo,
                "from_counter_name" to c.counter_name, "to_counter_name" to it.counter_name, "reason" to q.forwardReason))
        }
        pushCounts()
        return ok()
    }

    private fun history(c: Counter, body: JsonObject, lang: String): Reply {
        val wanted = body.getAsJsonArray("lstQueueStatus")?.map { it.asInt } ?: emptyList()
        val rows = queues.values.mapNotNull { q ->
            val here = q.txns.filter { it.counterCode == c.counter_code }
            if (here.isEmpty() || (wanted.isNotEmpty() && here.last().status !in wanted)) null else Triple(q, here.first(), here.last())
        }.sortedByDescending { it.third.time }
        return ok("total_queue" to rows.size.toString(), "lstHistoryQueue" to rows.map { (q, first, last) ->
            linkedMapOf("queue_status" to last.status, "queue_status_desc" to STATUS_DESC[last.status]!!.text(lang), "queue_code" to q.queueCode,
                "queue_no" to q.queueNo, "during_time" to clock(first.time, "HH:mm") + " - " + clock(last.time, "HH:mm"),
                "customer_name" to q.customerName, "level" to q.level, "data_value" to q.dataValue, "is_appointment" to q.isAppointment,
                "reserve_time" to q.reserveTime, "service_name" to serviceName(q.serviceCode, lang))
        })
    }

    /** Counts by queue-number prefix over [c]'s services (the branch's when null). */
    private fun amounts(c: Counter?, appointment: Boolean, lang: String): Reply {
        val scope = services.values.filter { c == null || serves(c, it.service_code) }
        val waiting = queues.values.filter { q -> q.state == QState.WAITING && scope.any { it.service_code == q.serviceCode } &&
            (if (appointment) q.isAppointment else q.confirmed) }
        val groups = scope.groupBy { it.prefix }.map { (prefix, list) ->
            linkedMapOf("prefix" to prefix, "amount_queue" to waiting.count { q -> list.any { it.service_code == q.serviceCode } }.toString(),
                "lstService" to list.map { it.name.text(lang) })
        }
        return ok("total_queue" to waiting.size.toString(), "lstAmtQueueService" to groups)
    }

    /** Sends each checked-in counter its own totalq then checkq. */
    fun pushCounts() {
        counters.values.filter { it.token != null }.forEach {
            val total = callable(it).size
            sockets.sendToCounter(it, json("event_command" to "totalq", "total_queue" to total, "appointment_queue" to appointments(it).size))
            sockets.sendToCounter(it, json("event_command" to "checkq", "have_queue" to (total > 0)))
        }
    }

    // ---- helpers

    private fun serves(c: Counter, serviceCode: String) =
        serviceCode in c.services || services[serviceCode]?.parent_code?.let { it.isNotEmpty() && it in c.services } == true

    private fun callable(c: Counter) = queues.values.filter { it.state == QState.WAITING && it.confirmed && serves(c, it.serviceCode) }
    private fun appointments(c: Counter) = queues.values.filter { it.state == QState.WAITING && it.isAppointment && serves(c, it.serviceCode) }
    private fun serviceName(code: String, lang: String) = services[code]?.name?.text(lang) ?: ""
    private fun serviceNames(c: Counter, lang: String) = c.services.map { serviceName(it, lang) }
    private fun location(c: Counter) = c.location_name.ifEmpty { branch.location_name }

    private fun card(q: Queue, lang: String) = arrayOf<Pair<String, Any?>>("queue_code" to q.queueCode, "queue_no" to q.queueNo,
        "customer_name" to q.customerName, "service_name" to serviceName(q.serviceCode, lang), "level" to q.level, "data_value" to q.dataValue)

    private fun move(q: Queue, state: QState, c: Counter) {
        q.state = state
        q.counterCode = c.counter_code
        q.since = now()
    }

    private fun log(q: Queue, status: Int, c: Counter, s: Session, counterName: String = c.counter_name, owner: String = s.staff.name,
                    receiver: String = "", reason: String = "", serviceCode: String = "") {
        q.txns.add(Txn(status, now(), c.counter_code, counterName, owner, receiver, reason, serviceCode))
    }

    /** Wall-clock millis, strictly increasing so that order by time is order of events. */
    private fun now(): Long {
        lastTime = maxOf(System.currentTimeMillis(), lastTime + 1)
        return lastTime
    }

    private fun ok(vararg fields: Pair<String, Any?>) = reply("0000", "Success", *fields)
    private fun fail(code: String, message: String, vararg fields: Pair<String, Any?>) = reply(code, message, *fields)
    private fun reply(code: String, message: String, vararg fields: Pair<String, Any?>): Reply =
        linkedMapOf<String, Any?>("return_code" to code, "return_message" to message).apply { putAll(fields) }

    private fun json(vararg fields: Pair<String, Any?>): String = GSON.toJson(linkedMapOf(*fields))
}

val GSON = Gson()

fun JsonObject.str(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
fun JsonObject.int(key: String): Int = get(key)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
