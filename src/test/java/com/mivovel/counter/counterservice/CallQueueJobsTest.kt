package com.mivovel.counter.counterservice

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import com.mivovel.counter.counterservice.activity.main.adapter.PauseQueueAdapter
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.helper.Prefs
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import timber.log.Timber
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** The call-queue screen's jobs, from the launcher, against the stand-in. */
class CallQueueJobsTest : AppTest() {

    /** What the app logs through Timber (the socket handler logs PONG there). */
    private val appLog = ArrayList<String>()
    /**
     * Messages can come from network and socket threads, so additions are synchronized on the
     * list, as are the reads in the tests.
     */
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { synchronized(appLog) { appLog.add(message) } }
    }

    /** The app's HTTP log (request and reply bodies), each line with the thread that wrote it. */
    private val http = ArrayList<Pair<Long, String>>()
    /**
     * OkHttp 3's default logging goes to the java.util.logging logger named after OkHttpClient.
     * The field keeps a strong reference, because LogManager holds loggers only weakly and a
     * collected logger would take the added handler with it.
     */
    private val httpLogger: Logger = Logger.getLogger(OkHttpClient::class.java.name)
    private val httpHandler = object : Handler() {
        // The thread id lets reply() pair a response's status line with its body line, since lines
        // of calls made on different threads interleave in the list.
        override fun publish(r: LogRecord) { synchronized(http) { http.add(r.threadID.toLong() to r.message) } }
        override fun flush() {}
        override fun close() {}
    }

    @Before
    fun watch() {
        // Timber.plant is process-wide, so the tree must be uprooted after each test or trees pile
        // up across tests.
        Timber.plant(tree)
        httpLogger.addHandler(httpHandler)
    }

    @After
    fun unwatch() {
        Timber.uproot(tree)
        httpLogger.removeHandler(httpHandler)
        // Clears the computation handler that liveUpdatesOverTheSocket installs; AppTest resets
        // only the io handler.
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

    // ---- jobs

    @Test
    fun screenLoadShowsCurrentPausedForwardedCountsAndRecommendations() { // job 7
        // Done before this counter checks in, so the forwarded A001 is already waiting for C01
        // when the screen first loads.
        forwardFromCounter2() // C02 takes A001 and sends it to C01
        val token = Prefs(checkIn()).userToken!!
        // With A001 taken by C02, the next queue for C01 is B001. These calls use the app's stored
        // token from outside the app, as a second device would.
        assertEquals("B001", api("CS_Counter/Queue/CallQueue", token, """{"counter_code":"C01","language_code":"en"}""").str("queue_no"))
        // Q0002 is B001's queue code; pausing it leaves C01 free to call A002 next.
        api("CS_Counter/Queue/PauseQueue", token, """{"counter_code":"C01","queue_code":"Q0002","is_pause":true,"reason":"Waiting for documents"}""")
        api("CS_Counter/Queue/CallQueue", token, """{"counter_code":"C01","language_code":"en"}""")
        server.addTicket("S01"); server.addTicket("S02")

        // A fresh launcher finds the stored session and goes straight to the call-queue screen, so
        // everything shown is loaded from what the server already holds.
        val screen = next(launch(MainActivity::class.java), CallQueueActivity::class.java) // stored session
        waitUntil("current queue") { text(screen, R.id.tv_queue_no_main) == "A002" }
        assertTrue(shown(screen, R.id.btn_close_queue) && !shown(screen, R.id.btn_call_queue))
        waitUntil("paused strip") { shown(screen, R.id.ll_stop_queue) }
        // The adapter returns the very list it was given, so this reads exactly what the screen
        // loaded.
        assertEquals(listOf("B001"), (screen.findViewById<RecyclerView>(R.id.recyclerPause).adapter as PauseQueueAdapter).getItems().map { it.queue_no })
        waitUntil("forward banner") { shown(screen, R.id.ll_forward_queue) }
        assertEquals(listOf("A001", "Counter 2", "Needs a signature", "1"),
            listOf(R.id.tv_queue_no_notif, R.id.tv_queue_counter_name_title, R.id.tv_reason_notif, R.id.tv_forward_size).map { text(screen, it) })
        assertEquals("2", text(screen, R.id.tv_amount_queue))
        assertEquals("1", text(screen, R.id.tv_amount_booking))
        waitUntil("recommendations") { shown(screen, R.id.rl_recommend) }
        assertTrue(text(screen, R.id.tv_main_page_recommended_service).endsWith("(2)"))
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.recycler_recommend).adapter!!.itemCount)
        waitUntil("spinner gone") { !spinning(screen) }
    }

    @Test
    fun callNextQueueShowsItsCardOrNoQueue() { // job 8, and CallQueue 7003
        val screen = checkIn()
        callQueue(screen, "A001")
        assertEquals(listOf("John Parker", "Deposit and withdrawal", "Normal", "0812345601"),
            listOf(R.id.tv_customer_name, R.id.tv_service_name, R.id.tv_level, R.id.tv_data_value).map { text(screen, it) })
        assertTrue(shown(screen, R.id.ll_have_queue))
        assertEquals("ACTIVE", server.queueState("Q0001"))

        // Each round skips the current card and calls the next: B001, then A002, then with nothing
        // left. That last call answers 7003 and leaves the card text unchanged, so the test waits
        // for that reply in the HTTP log instead of a view.
        for (next in listOf("B001", "A002", null)) {
            click(screen, R.id.ll_skip_queue_active)
            waitUntil("skipped") { shown(screen, R.id.ll_no_queue) && shown(screen, R.id.btn_call_queue) }
            click(screen, R.id.btn_call_queue)
            if (next != null) waitUntil("card $next") { text(screen, R.id.tv_queue_no_main) == next }
        }
        waitUntil("7003") { reply("CS_Counter/Queue/CallQueue")?.contains("7003") == true && !spinning(screen) }
        assertTrue(shown(screen, R.id.ll_no_queue) && !shown(screen, R.id.ll_have_queue))
        assertEquals(screen.getString(R.string.main_page_no_queue), text(screen, R.id.tv_status_main))
    }

    @Test
    fun recallSkipAndCloseAfterConfirmEvenAfterBack() { // job 9
        val screen = checkIn()
        callQueue(screen, "A001")
        click(screen, R.id.ll_recall_active)
        waitUntil("recalled") { reply("CS_Counter/Queue/RecallQueue")?.contains("\"0000\"") == true && !spinning(screen) }

        click(screen, R.id.ll_skip_queue_active)
        waitUntil("skipped") { server.queueState("Q0001") == "SKIPPED" && shown(screen, R.id.ll_no_queue) }
        assertTrue(shown(screen, R.id.btn_call_queue) && !shown(screen, R.id.btn_close_queue))

        callQueue(screen, "B001")
        click(screen, R.id.btn_close_queue)
        val first = dialog(R.id.btn_submit)
        // Back must dismiss the confirm without leaving the close button dead; assertNotSame
        // checks that the second press builds a new dialog instead of re-showing the dismissed
        // one.
        back(first)
        assertFalse(first.isShowing)
        click(screen, R.id.btn_close_queue) // not dead after Back
        val confirm = dialog(R.id.btn_submit)
        assertNotSame(first, confirm)
        confirm.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("closed") { server.queueState("Q0002") == "CLOSED" && shown(screen, R.id.ll_no_queue) }
        assertTrue(shown(screen, R.id.btn_call_queue) && !shown(screen, R.id.btn_close_queue))
        // Of the three seeded tickets, A001 was skipped and B001 closed, leaving A002 as the one
        // waiting.
        waitUntil("counts") { text(screen, R.id.tv_amount_queue) == "1" }
        assertEquals("SKIPPED", server.queueState("Q0001"))
    }

    @Test
    fun pauseWithReasonThenResumeFromButtonAndFromStrip() { // job 10, paused vs active queue
        val screen = checkIn()
        callQueue(screen, "A001")
        // Row 2 is the option that opens a text field; the typed text is sent wrapped as "Other
        // (lunch break)", checked against the HTTP log below.
        pause(screen, 2, "lunch break") // "Other" takes typed text
        waitUntil("paused") { server.queueState("Q0001") == "PAUSED" && shown(screen, R.id.btn_pause_queue_active) }
        assertTrue(http.any { it.second.contains("\"reason\":\"Other (lunch break)\"") })
        // A paused queue stays on the card, yet the counter may call the next one, so the call
        // button returns and close is hidden.
        assertTrue(shown(screen, R.id.btn_call_queue) && !shown(screen, R.id.btn_close_queue))
        assertEquals("A001", text(screen, R.id.tv_queue_no_main))

        // btn_pause_queue_active is the resume button shown while paused; pressing it makes the
        // queue active again and brings back close and pause.
        click(screen, R.id.btn_pause_queue_active)
        waitUntil("resumed") { server.queueState("Q0001") == "ACTIVE" && shown(screen, R.id.btn_close_queue) }
        assertTrue(shown(screen, R.id.btn_pause_queue) && !shown(screen, R.id.btn_call_queue))

        pause(screen, 0)
        waitUntil("paused") { server.queueState("Q0001") == "PAUSED" && shown(screen, R.id.btn_call_queue) }
        click(screen, R.id.btn_call_queue)
        waitUntil("next card and strip") { text(screen, R.id.tv_queue_no_main) == "B001" && shown(screen, R.id.ll_stop_queue) }
        val strip = screen.findViewById<RecyclerView>(R.id.recyclerPause)
        // While B001 is on the card, tapping the paused A001 is refused with a dialog naming B001,
        // and the server's state of Q0001 must not change.
        tapRow(strip, 0) // refused while B001 is served
        assertEquals("B001", text(dialog(R.id.tv_queue_no), R.id.tv_queue_no))
        assertEquals("PAUSED", server.queueState("Q0001"))
        dialog(R.id.tv_queue_no).findViewById<View>(R.id.btn_ok).performClick()

        click(screen, R.id.ll_skip_queue_active)
        waitUntil("skipped") { server.queueState("Q0002") == "SKIPPED" && shown(screen, R.id.ll_no_queue) }
        // Once the counter is free, the same tap resumes A001 and puts it back on the card.
        tapRow(strip, 0)
        waitUntil("resumed from strip") { server.queueState("Q0001") == "ACTIVE" && text(screen, R.id.tv_queue_no_main) == "A001" }
        assertTrue(shown(screen, R.id.ll_have_queue) && shown(screen, R.id.btn_close_queue))
    }

    @Test
    fun toggleClosesAndOpensCounterAndScreenKeepsShowingIt() { // job 14
        // The controller is kept so the test can drive the screen's lifecycle itself.
        val controller = checkInKept()
        val screen = controller.get()
        waitUntil("loaded") { !spinning(screen) }
        click(screen, R.id.toggle_counter)
        waitUntil("closed") { server.counterOpen("C01") == false && shown(screen, R.id.rl_stop_service) }
        assertTrue(shown(screen, R.id.tv_counter_off) && !shown(screen, R.id.tv_counter_on))

        // Stopping and starting again runs onStop and onStart, which also remove and re-register
        // the network callback; the closed state must still be shown after the reload the restart
        // brings.
        controller.pause().stop().restart().resume() // away and back
        waitUntil("reloaded") { !spinning(screen) }
        assertTrue(shown(screen, R.id.rl_stop_service) && shown(screen, R.id.tv_counter_off))
        click(screen, R.id.toggle_counter)
        waitUntil("open") { server.counterOpen("C01") == true && !shown(screen, R.id.rl_stop_service) }
        assertTrue(shown(screen, R.id.tv_counter_on) && !shown(screen, R.id.tv_counter_off))
    }

    @Test
    fun liveUpdatesOverTheSocket() { // job 15
        val ticks = TestScheduler() // the 10 s ping timer only
        // RxJava asks this handler each time Schedulers.computation() is called, so the stack at
        // that moment shows the caller; only the call from pingSocket gets the TestScheduler,
        // whose virtual clock the test advances, while all other computation work keeps the real
        // scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { s -> if (Throwable().stackTrace.any { it.methodName == "pingSocket" }) ticks else s }
        val screen = checkIn()
        // countsLoaded reads the screen's private isFirstCheckTotalQ flag by reflection; a push
        // arriving before the first count reply would not re-arm the prompt.
        waitUntil("socket and first counts") { server.socketCount("C01") > 0 && countsLoaded(screen) }

        // With three seeded tickets waiting, one more makes the count 4; with no card on the
        // counter the push also brings up the queue-coming prompt.
        server.addTicket("S01") // totalq rises, checkq: the counter is idle
        waitUntil("count") { text(screen, R.id.tv_amount_queue) == "4" }
        waitUntil("queue-coming prompt") { prompt() != null }
        assertEquals(screen.getString(R.string.main_page_please_call_queue), text(screen, R.id.tv_status_main))
        val first = prompt()!!
        // After Back, the next push must show a new prompt rather than leave the dismissed one as
        // the only instance.
        back(first)
        server.addTicket("S02")
        waitUntil("count") { text(screen, R.id.tv_amount_queue) == "5" }
        waitUntil("prompt again after Back") { prompt().let { it != null && it !== first } }

        // The appointment notice is a custom toast whose title must carry B002, and the
        // appointment icon must switch to img_notif_on_2x.
        server.confirmAppointment("Q0005") // B002 on S02
        waitUntil("confirm notice") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title_confirm)?.text == "B002" }
        assertEquals(R.drawable.img_notif_on_2x, shadowOf(screen.findViewById<ImageView>(R.id.img_appointment).drawable).createdFromResId)

        val forwarded = forwardFromCounter2()
        waitUntil("forward notice") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.contains(forwarded) == true }
        assertTrue(ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_title).text.startsWith("Counter 2"))
        waitUntil("banner") { shown(screen, R.id.ll_forward_queue) && text(screen, R.id.tv_queue_no_notif) == forwarded }

        // Each pass advances the ping timer ten virtual seconds, then looks in the app log for the
        // server's PONG.
        waitUntil("PONG") { ticks.advanceTimeBy(10, TimeUnit.SECONDS); synchronized(appLog) { appLog.any { it.contains("value_pong : PONG") } } }

        // Ending the session on the server pushes over the socket; the screen must open the
        // launcher, finish itself and still call Logout, which frees C01.
        server.endSession("C01")
        next(screen, MainActivity::class.java)
        assertTrue(screen.isFinishing)
        waitUntil("logout call") { reply("CS_Counter/Auth/Logout")?.contains("\"0000\"") == true }
        assertEquals(null, server.counterStaff("C01"))
    }

    @Test
    fun logoutRefusedWhileQueueHeldThenFreesCounter() { // job 16
        val screen = checkIn()
        callQueue(screen, "A001")
        click(screen, R.id.btn_logout)
        // The refusal dialog names the queue still held, and the server keeps anna at C01.
        val refused = dialog(R.id.tv_queue_no)
        assertEquals("A001", text(refused, R.id.tv_queue_no))
        refused.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("anna", server.counterStaff("C01"))

        click(screen, R.id.ll_skip_queue_active)
        waitUntil("skipped") { shown(screen, R.id.ll_no_queue) && !spinning(screen) }
        click(screen, R.id.btn_logout)
        // The confirm dialog is told apart from the refusal dialog by holding rl_logout without
        // tv_queue_no.
        dialog(R.id.rl_logout, without = R.id.tv_queue_no).findViewById<View>(R.id.btn_ok).performClick()
        next(screen, MainActivity::class.java)
        assertTrue(screen.isFinishing)
        assertEquals(null, server.counterStaff("C01"))
    }

    @Test
    fun firstRunGuideStartsTheScreenAndShowsOnce() { // job 24, guide half
        val screen = checkIn()
        // First run shows the guide over the screen; closing it must leave the call button visible
        // and enabled.
        assertTrue(shown(screen, R.id.rl_guide))
        click(screen, R.id.btn_close_guide)
        assertFalse(shown(screen, R.id.rl_guide))
        assertTrue(shown(screen, R.id.btn_call_queue) && screen.findViewById<View>(R.id.btn_call_queue).isEnabled)
        callQueue(screen, "A001")

        // A second visit through the launcher must not show the guide again.
        val again = next(launch(MainActivity::class.java), CallQueueActivity::class.java)
        waitUntil("loaded") { text(again, R.id.tv_queue_no_main) == "A001" }
        assertFalse(shown(again, R.id.rl_guide))
    }

    // ---- rules and error paths

    @Test
    fun expiredSessionSendsCallerToLogin() { // 9001
        val screen = checkIn()
        waitUntil("loaded") { !spinning(screen) }
        // Ending the session from outside makes the screen's next call answer 9001.
        api("CS_Counter/Auth/Logout", Prefs(screen).userToken!!, """{"counter_code":"C01"}""") // ended elsewhere
        click(screen, R.id.btn_call_queue)
        val intent = started(screen, MainActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TOP is tested with a bitwise and, since other flags may be set too.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun closingWithPausedQueueLeftStillHoldsTheCounter() { // paused vs active on close and logout
        val screen = checkIn()
        callQueue(screen, "A001")
        pause(screen, 0)
        waitUntil("paused") { server.queueState("Q0001") == "PAUSED" && shown(screen, R.id.btn_call_queue) }
        callQueue(screen, "B001")
        click(screen, R.id.btn_close_queue)
        dialog(R.id.btn_submit).findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("closed") { server.queueState("Q0002") == "CLOSED" && shown(screen, R.id.ll_no_queue) }
        click(screen, R.id.btn_logout)
        // A paused queue counts as held: after B001 is closed, logout is still refused and the
        // dialog names A001.
        assertEquals("A001", text(dialog(R.id.tv_queue_no), R.id.tv_queue_no)) // names the paused one
        assertEquals("anna", server.counterStaff("C01"))
    }

    @Test
    fun refusedCallToggleAndCloseTakeTheSpinnerDown() { // a reply other than 0000/9001
        val screen = checkIn()
        waitUntil("loaded") { !spinning(screen) }
        val token = Prefs(screen).userToken!!
        val checkInElsewhere = { code: String -> api("CS_Counter/Counter/CheckIn", token, """{"counter_code":"$code","language_code":"en"}""") }
        checkInElsewhere("C02") // C01's calls now answer 7001
        click(screen, R.id.toggle_counter)
        refused(screen, "CS_Counter/Counter/EnableCounter")
        click(screen, R.id.btn_call_queue)
        refused(screen, "CS_Counter/Queue/CallQueue")

        // Checking back in at C01 restores normal replies, so a queue can be called before the
        // next refusal.
        checkInElsewhere("C01")
        callQueue(screen, "A001")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the card's delayed hide
        checkInElsewhere("C02")
        click(screen, R.id.btn_close_queue)
        dialog(R.id.btn_submit).findViewById<View>(R.id.btn_submit).performClick()
        refused(screen, "CS_Counter/Queue/CloseQueue")
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun pauseReasonsAreNotScaledTwice() {
        val screen = checkIn()
        callQueue(screen, "A001")
        click(screen, R.id.btn_pause_queue)
        waitUntil("pause dialog") { find(R.id.radio_pause_queue) != null }
        val reason = find(R.id.radio_pause_queue)!!.findViewById<RadioGroup>(R.id.radio_pause_queue).getChildAt(0) as TextView
        assertEquals(screen.resources.getDimension(R.dimen._9sdp), reason.textSize, 0.5f)
    }

    // ---- helpers

    /** The server refused the last request on [path] (7001) and the spinner is down. */
    private fun refused(screen: CallQueueActivity, path: String) {
        waitUntil("$path refused") { reply(path)?.contains("\"7001\"") == true }
        assertFalse("spinner after $path", spinning(screen))
    }

    /** Opens the pause dialog and confirms the reason at [row], with [other] typed when it takes text. */
    private fun pause(screen: CallQueueActivity, row: Int, other: String = "") {
        click(screen, R.id.btn_pause_queue)
        waitUntil("pause dialog") { find(R.id.radio_pause_queue) != null }
        val d = find(R.id.radio_pause_queue)!!
        // performClick on a radio button checks it, as a tap would.
        d.findViewById<RadioGroup>(R.id.radio_pause_queue).getChildAt(row).performClick()
        if (other.isNotEmpty()) {
            assertTrue(d.findViewById<View>(R.id.ll_other_reason).visibility == View.VISIBLE)
            d.findViewById<EditText>(R.id.edt_other_reason).setText(other)
        }
        d.findViewById<View>(R.id.btn_ok).performClick()
        // Idling runs the pause reply's handler, which waits on the main looper.
        idle()
    }

    /** Another staff checks in at C02, calls its next queue and forwards it to C01; returns its number. */
    private fun forwardFromCounter2(): String {
        // Login takes no token, so an empty header value is sent.
        val token = api("CS_Counter/Auth/Login", "", """{"login_name":"somchai","password":"somchai1234","board_token":"BR01","fcm_token":""}""").str("token")
        api("CS_Counter/Counter/CheckIn", token, """{"counter_code":"C02","language_code":"en"}""")
        val q = api("CS_Counter/Queue/CallQueue", token, """{"counter_code":"C02","language_code":"en"}""")
        // The forward carries the reason that the banner and the notice later show.
        api("CS_Counter/Queue/ForwardQueue", token, """{"counter_code":"C02","queue_code":"${q.str("queue_code")}","to_counter_code":"C01",
            "to_staff_id":0,"to_service_code":"","reason":"Needs a signature"}""")
        return q.str("queue_no")
    }

    /** A call to the server from outside the app (another counter, or a session ended elsewhere). */
    private fun api(path: String, token: String, body: String): JsonObject {
        val request = Request.Builder().url(BaseUrl.BASE_URL + path).header("X-QueQCounter-StaffToken", token)
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        // A separate OkHttpClient without interceptors, so these calls stay out of the app's HTTP
        // log that reply() reads.
        val reply = OkHttpClient().newCall(request).execute().use { Gson().fromJson(it.body()!!.string(), JsonObject::class.java) }
        // Any return code other than 0000 fails the test, with the whole reply in the message.
        assertEquals("$path: $reply", "0000", reply.str("return_code"))
        return reply
    }

    /**
     * Gson returns null for a missing key, so an absent field throws here instead of giving a
     * default.
     */
    private fun JsonObject.str(key: String) = get(key).asString

    /** The body of the server's last reply to the app on [path], from the app's HTTP log. */
    private fun reply(path: String): String? = synchronized(http) {
        // HttpLoggingInterceptor logs a response as a line starting "<-- " with the status and
        // URL, then the body on later lines. Matching "/$path " with the trailing space keeps
        // CallQueue from matching a longer path. The body is the first later line from the same
        // thread that starts with "{", so lines of other calls in between are passed over. Returns
        // null until such a reply is logged.
        val at = http.indexOfLast { it.second.startsWith("<-- ") && it.second.contains("/$path ") }
        if (at < 0) null else http.drop(at + 1).firstOrNull { it.first == http[at].first && it.second.startsWith("{") }?.second
    }

    /** The screen's first count reply is in; a pushed rise before it would not re-arm the prompt. */
    private fun countsLoaded(screen: CallQueueActivity) =
        CallQueueActivity::class.java.getDeclaredField("isFirstCheckTotalQ").apply { isAccessible = true }.getBoolean(screen)

    /**
     * Dismissed dialogs may stay in the shown list, so isShowing filters them out; without = 0
     * means no exclusion, as 0 is never a resource id. The last match is the most recently shown.
     */
    private fun find(id: Int, without: Int = 0): Dialog? = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it.findViewById<View>(id) != null && (without == 0 || it.findViewById<View>(without) == null) }

    private fun dialog(id: Int, without: Int = 0): Dialog = find(id, without) ?: throw AssertionError("no dialog shown")

    /** The queue-coming prompt (a button, no close icon). */
    private fun prompt() = find(R.id.btn_ok, without = R.id.rl_logout)

    private fun back(d: Dialog) {
        // A dialog acts on Back at key-up after seeing the key-down, so both events are sent.
        d.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        d.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun text(d: Dialog, id: Int) = d.findViewById<TextView>(id).text.toString()
}
