// Part of the stand-in for the queue server the app talks to (a test/dev stand-in, not the real server).
package queuestub

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Seed shapes, read from seed.json with Gson. Every field has a default so Gson can build them.
// Texts shown in the app's language are maps of language code to text ({"en": .., "th": ..}).

class Branch(
    var board_token: String = "",
    var company_name: String = "",
    var location_name: String = ""
)

class Staff(
    var staff_id: Int = 0,
    var login_name: String = "",
    var password: String = "",
    var email: String = "",
    var name: String = ""
)

class Service(
    var service_code: String = "",
    var parent_code: String = "",
    var prefix: String = "",
    var name: Map<String, String> = emptyMap()
)

class Counter(
    var counter_code: String = "",
    var counter_name: String = "",
    var location_name: String = "",
    var services: List<String> = emptyList(),
    var open_close_flag: Boolean = true
) {
    @Transient var token: String? = null          // session checked in here
}

class Reason(
    var reason_id: Int = 0,
    var reason: Map<String, String> = emptyMap(),
    var fill_in_reason: Boolean = false
)

class Suggestion(
    var suggestion_code: String = "",
    var status: Boolean = true,
    var title: Map<String, String> = emptyMap(),
    var desc: Map<String, String> = emptyMap()
)

class Ticket(
    var service_code: String = "",
    var customer_name: String = "",
    var level: String = "",
    var data_value: String = "",
    var is_appointment: Boolean = false,
    var reserve_time: String = ""
)

class Language(
    var code: String = "",
    var label: String = "",
    var file: String = "",
    var order_no: Int = 0
)

class Seed(
    var branch: Branch = Branch(),
    var staff: List<Staff> = emptyList(),
    var services: List<Service> = emptyList(),
    var counters: List<Counter> = emptyList(),
    var reasons: List<Reason> = emptyList(),
    var suggestions: List<Suggestion> = emptyList(),
    var tickets: List<Ticket> = emptyList(),
    var languages: List<Language> = emptyList()
)

// Run-time state.

enum class QState { WAITING, ACTIVE, PAUSED, FORWARDED, CLOSED, SKIPPED }

class Session(val token: String, val staff: Staff) {
    var counterCode: String? = null
    /** Ended elsewhere (pushed "logout"): only the app's Logout call is still accepted. */
    var ended = false
}

/** One line of a queue's transaction log; serviceCode set when a forward went to a service. */
class Txn(
    val status: Int,
    val time: Long,
    val counterCode: String,
    val counterName: String,
    val staffOwner: String,
    var staffReceiver: String = "",
    val reason: String = "",
    val serviceCode: String = ""
)

class Queue(
    val queueCode: String,
    val queueNo: String,
    var serviceCode: String,
    val customerName: String,
    val level: String,
    val dataValue: String,
    val isAppointment: Boolean,
    val reserveTime: String,
    val seq: Int
) {
    var state = QState.WAITING
    /** Appointments wait unconfirmed until the customer confirms (kiosk); only then can they be called. */
    var confirmed = !isAppointment
    /** Counter holding it (ACTIVE or PAUSED), or the counter it was forwarded from (FORWARDED). */
    var counterCode: String? = null
    var since = 0L              // time of the last state change (orders the pause and forward lists)
    var forwardCounter = ""     // forwarded to this counter, or
    var forwardService = ""     // forwarded to every counter serving this service
    var forwardReason = ""
    val txns = ArrayList<Txn>()
}

val STATUS_DESC = mapOf(
    101 to mapOf("en" to "Called", "th" to "เรียกคิว"),
    102 to mapOf("en" to "Closed", "th" to "ปิดคิว"),
    103 to mapOf("en" to "Skipped", "th" to "ข้ามคิว"),
    104 to mapOf("en" to "Paused", "th" to "พักคิว"),
    105 to mapOf("en" to "Resumed", "th" to "ยกเลิกพักคิว"),
    300 to mapOf("en" to "Forwarded", "th" to "โอนคิว"),
    301 to mapOf("en" to "Received", "th" to "รับโอนคิว")
)

/** The text for [lang], else English, else any. */
fun Map<String, String>.text(lang: String): String = this[lang] ?: this["en"] ?: values.firstOrNull() ?: ""

fun clock(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(Date(time))
