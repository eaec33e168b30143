/*
 * Drives the forwarding screens under Robolectric against the test server. The app's counter C01
 * forwards a called queue to another counter or to a service, and it also receives queues that
 * other counters forward to it. The other staff act through direct HTTP posts, each with its own
 * staff token, while the app is driven through its views. The step helpers byCounter and
 * openForward open the screens in order, and backTo replays the singleTask hand-over back to the
 * call-queue screen. Results are checked on screen and through the server's queue state and
 * forward targets.
 */
package com.mivovel.counter.counterservice

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mivovel.counter.counterservice.activity.forward.ForwardQueueActivity
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.throw_queue_chanel.ui.ThrowQueueChanelActivity
import com.mivovel.counter.counterservice.activity.throw_queue_type.ui.ThrowQueueTypeActivity
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.model.response.LstServiceModel
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Jobs 11-13: forwarding a queue to a counter or a service, and receiving a forwarded one. */
class ForwardJobsTest : AppTest() {

    @Test
    fun forwardToCounter() {
        // Somchai checks in at C02 before the app opens the counter list, so that list has a row
        // to pick, and his token is later used to read what reached C02.
        val somchai = staffAt("somchai", "C02")
        val cq = checkInKept()
        val chanel = byCounter(cq)
        val list = chanel.findViewById<RecyclerView>(R.id.recyclerChanel)
        // Row 0 is C02 here, since it is the only other checked-in counter, as the target
        // assertion below confirms.
        tapRow(list, 0)
        type(chanel, R.id.edt_reason_chanel, "Needs a loan officer")
        click(chanel, R.id.btn_ok_throw_queue_chanel)
        backTo(chanel, cq)
        assertEquals(listOf("C02"), server.forwardTargets("Q0001"))
        // This reads the forward from the receiving side with somchai's token: the first entry of
        // lstForwardQueue must carry the queue number and the typed reason.
        val forwarded = post("CS_Counter/Queue/ReqForwardQueue", somchai, "counter_code" to "C02", "language_code" to "en")
            .getAsJsonArray("lstForwardQueue")[0].asJsonObject
        assertEquals("A001", forwarded["queue_no"].asString)
        assertEquals("Needs a loan officer", forwarded["reason"].asString)
    }

    @Test
    fun forwardToService() {
        val cq = checkInKept()
        callQueue(cq.get(), "A001")
        val type = openForward(cq)
        // The list travels to the next screen as the lstService extra, so the click must wait
        // until the services have loaded.
        waitUntil("services loaded") { !spinning(type) }
        click(type, R.id.btn_type_counter)
        // A server may list a service after a group: here S01 comes last.
        val intent = started(type, ForwardQueueActivity::class.java)
        val services = intent.getSerializableExtra("lstService") as ArrayList<LstServiceModel>
        // This rotates the list, so [S01, S02, S03] becomes [S02, S03, S01].
        intent.putExtra("lstService", ArrayList(services.drop(1) + services[0]))
        val fwd = launch(ForwardQueueActivity::class.java, intent)
        val list = fwd.findViewById<RecyclerView>(R.id.recyclerService)
        // rows: S02, line, S03 (a group: Home loan, Car loan), line, S01, end; expanded, S01 is row 6
        rowAt(list, 0).findViewById<RadioButton>(R.id.radioService).performClick()
        rowAt(list, 4).findViewById<RadioButton>(R.id.radioService).performClick()
        rowAt(list, 2).performClick()
        rowAt(list, 3).findViewById<RadioButton>(R.id.radioChildService).performClick()
        // Only one choice stays checked across parents and children: picking the child Home loan
        // clears both S02 and S01.
        assertTrue(rowAt(list, 3).findViewById<RadioButton>(R.id.radioChildService).isChecked)
        assertFalse(rowAt(list, 0).findViewById<RadioButton>(R.id.radioService).isChecked)
        assertFalse(rowAt(list, 6).findViewById<RadioButton>(R.id.radioService).isChecked)
        type(fwd, R.id.edt_reason, "Home loan")
        click(fwd, R.id.btn_ok_throw_queue)
        backTo(fwd, cq)
        assertEquals("FORWARDED", server.queueState("Q0001"))
        // The child-service choice reaches the server as two targets, C02 and then C03.
        assertEquals(listOf("C02", "C03"), server.forwardTargets("Q0001"))
    }

    @Test
    fun receiveForwardedQueue() {
        val screen = checkIn()
        val somchai = staffAt("somchai", "C02")
        // The forwards are only pushed to the app once its socket at C01 is open; before that the
        // banner would not update.
        waitUntil("socket") { server.socketCount("C01") > 0 }
        // Each call to forward makes C02 call its next queue, which is why the two forwards carry
        // A001 and then C001.
        forward(somchai, "to_counter_code" to "C01", "to_staff_id" to 101, "reason" to "first")  // A001
        forward(somchai, "to_counter_code" to "C01", "to_staff_id" to 101, "reason" to "second") // C001
        // The banner counts both forwards and shows the later one, C001 with reason "second".
        waitUntil("banner") { text(screen, R.id.tv_forward_size) == "2" }
        assertEquals("C001", text(screen, R.id.tv_queue_no_notif))
        assertEquals("second", text(screen, R.id.tv_reason_notif))

        click(screen, R.id.ll_forward_queue)
        val dialog = transferDialog()
        // Row 0 of the transfer dialog is A001, which is not the one the banner shows. Calling it
        // closes the dialog and drops the count to 1.
        rowAt(dialog.findViewById(R.id.recycler_tranfer), 0).findViewById<View>(R.id.btn_call_queue).performClick()
        waitUntil("forwarded queue on hand") { text(screen, R.id.tv_queue_no_main) == "A001" && text(screen, R.id.tv_forward_size) == "1" }
        assertFalse(dialog.isShowing)
        // Q0001 is A001's queue code, and calling it makes it ACTIVE on the server.
        assertEquals("ACTIVE", server.queueState("Q0001"))

        // 7006 refused before asking: with an unpaused queue on hand the app asks to close it first
        click(screen, R.id.ll_forward_queue)
        // Row 0 is now C001. Because A001 is on hand and not paused, the app shows the close-queue
        // dialog naming A001 and sends no call, so C001's code Q0003 stays FORWARDED.
        rowAt(transferDialog().findViewById(R.id.recycler_tranfer), 0).findViewById<View>(R.id.btn_call_queue).performClick()
        waitUntil("close-queue dialog") { shownDialog(R.id.rl_logout)?.findViewById<TextView>(R.id.tv_queue_no)?.text == "A001" }
        assertEquals("FORWARDED", server.queueState("Q0003"))
    }

    /** 7002 on ForwardQueue: the picked counter's staff left; the failure frees OK for another pick. */
    @Test
    fun forwardToCounterThatLeftFailsAndCanBeRetried() {
        val somchai = staffAt("somchai", "C02")
        // Maria at C03 provides a second row to retry with.
        staffAt("maria", "C03")
        val cq = checkInKept()
        val chanel = byCounter(cq)
        val list = chanel.findViewById<RecyclerView>(R.id.recyclerChanel)
        tapRow(list, 0)
        // Somchai logs out after his row is picked but before OK is tapped, so the server refuses
        // the forward.
        post("CS_Counter/Auth/Logout", somchai, "counter_code" to "C02")
        click(chanel, R.id.btn_ok_throw_queue_chanel)
        waitUntil("7002 handled") { !spinning(chanel) }
        // On that refusal no screen is started and A001 stays ACTIVE at C01.
        assertNull(shadowOf(chanel).nextStartedActivity)
        assertEquals("ACTIVE", server.queueState("Q0001"))

        // Row 1 is C03. Because OK was freed by the failure, the second forward goes through.
        tapRow(list, 1)
        click(chanel, R.id.btn_ok_throw_queue_chanel)
        backTo(chanel, cq)
        assertEquals(listOf("C03"), server.forwardTargets("Q0001"))
    }

    /** CallForwardQueue answered 7002 (taken elsewhere) or 7006 (a queue on hand), and a reply after the dialog closed. */
    @Test
    fun callForwardQueueRefusedOrAnsweredLate() {
        val screen = checkIn()
        val somchai = staffAt("somchai", "C02")
        waitUntil("socket") { server.socketCount("C01") > 0 }
        forward(somchai, "to_service_code" to "S02", "reason" to "")                       // A001 to C01 and C03
        forward(somchai, "to_counter_code" to "C01", "to_staff_id" to 101, "reason" to "") // C001 to C01
        // The test waits for the screen to be idle as well, so that no app request is still in
        // flight when the rows are tapped.
        waitUntil("banner, screen idle") { text(screen, R.id.tv_forward_size) == "2" && !spinning(screen) }
        click(screen, R.id.ll_forward_queue)
        val rows = transferDialog().findViewById<RecyclerView>(R.id.recycler_tranfer)

        // Maria calls A001 (Q0001) from C03 first, so the app's call of row 0 is refused and the
        // screen stays without a queue.
        post("CS_Counter/Queue/CallForwardQueue", staffAt("maria", "C03"), "counter_code" to "C03", "queue_code" to "Q0001", "language_code" to "en")
        rowAt(rows, 0).findViewById<View>(R.id.btn_call_queue).performClick()
        waitUntil("7002 handled") { !spinning(screen) }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_no_queue).visibility)

        // the counter took a queue by another way since the dialog opened: the server refuses
        val anna = Prefs(screen).userToken!!
        post("CS_Counter/Queue/CallQueue", anna, "counter_code" to "C01", "language_code" to "en")
        rowAt(rows, 1).findViewById<View>(R.id.btn_call_queue).performClick()
        waitUntil("7006 handled") { !spinning(screen) }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_no_queue).visibility)
        assertEquals("FORWARDED", server.queueState("Q0003"))

        // the transfer dialog is closed before the reply is handled
        post("CS_Counter/Queue/CloseQueue", anna, "counter_code" to "C01", "queue_code" to "Q0002")
        rowAt(rows, 1).findViewById<View>(R.id.btn_call_queue).performClick()
        transferDialog().findViewById<View>(R.id.btn_close).performClick()
        waitUntil("forwarded queue on hand") { text(screen, R.id.tv_queue_no_main) == "C001" }
        assertEquals("ACTIVE", server.queueState("Q0003"))
    }

    // ---- steps

    /** Calls A001, then forward → "by counter": the list of the other checked-in counters. */
    private fun byCounter(cq: ActivityController<CallQueueActivity>): ThrowQueueChanelActivity {
        // The helper always calls A001 first, because backTo expects the success dialog to name
        // A001.
        callQueue(cq.get(), "A001")
        val type = openForward(cq)
        click(type, R.id.btn_chanel_counter)
        return next(type, ThrowQueueChanelActivity::class.java)
    }

    /** The forward button; the call-queue screen goes to the background. */
    private fun openForward(cq: ActivityController<CallQueueActivity>): ThrowQueueTypeActivity {
        click(cq.get(), R.id.btn_throw_queue)
        val type = next(cq.get(), ThrowQueueTypeActivity::class.java)
        // The call-queue screen is paused and stopped, as Android would do when a screen opens
        // above it, so the restart in backTo follows a valid lifecycle.
        cq.pause().stop()
        return type
    }

    /**
     * The forwarding screen's OK leads back to the call-queue screen. Its launch mode is singleTask,
     * so Android clears the forwarding screens above it and hands the Intent to that same instance
     * (onNewIntent, then restart). Robolectric keeps no task stack: the test does that hand-over.
     */
    private fun backTo(from: Activity, cq: ActivityController<CallQueueActivity>) {
        val intent = started(from, CallQueueActivity::class.java)
        val info = from.packageManager.getActivityInfo(ComponentName(from, CallQueueActivity::class.java), 0)
        // The launch mode is asserted so the test fails if the manifest no longer makes the
        // hand-over below match Android's behaviour.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
        // The calls run in the order singleTask delivery uses: newIntent, then restart, then
        // resume.
        cq.newIntent(intent).restart().resume()
        val screen = cq.get()
        waitUntil("success dialog") { shownDialog(R.id.tv_forward_queue_success_title)?.findViewById<TextView>(R.id.tv_queue_no)?.text == "A001" }
        waitUntil("no queue on hand") { !spinning(screen) }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_no_queue).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_call_queue).visibility)
    }

    /**
     * This throws if no dialog holding the transfer list is showing.
     */
    private fun transferDialog(): Dialog = shownDialog(R.id.recycler_tranfer)!!

    // ---- other counters, straight over HTTP (the app's Prefs hold one counter)

    private val http = OkHttpClient()

    /**
     * The body is built with mapOf, so a key given twice keeps its last value. In forward, for
     * example, the empty "to_counter_code" default is replaced by "C01".
     */
    private fun post(path: String, token: String?, vararg body: Pair<String, Any>): JsonObject {
        val request = Request.Builder().url(server.baseUrl + path)
            .post(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mapOf(*body))))
        // The staff-token header is sent only when a token is given; login passes null.
        token?.let { request.header("X-QueQCounter-StaffToken", it) }
        // The response is closed by use after its body has been parsed into a JsonObject.
        return http.newCall(request.build()).execute().use { Gson().fromJson(it.body()!!.string(), JsonObject::class.java) }
    }

    private fun login(name: String): String =
        post("CS_Counter/Auth/Login", null, "login_name" to name, "password" to name + "1234", "board_token" to "BR01", "fcm_token" to "")["token"].asString

    private fun staffAt(name: String, counter: String): String {
        val token = login(name)
        // Check-in must answer return_code "0000"; otherwise the test stops here.
        assertEquals("0000", post("CS_Counter/Counter/CheckIn", token, "counter_code" to counter, "language_code" to "en")["return_code"].asString)
        return token
    }

    /** Counter 2 calls its next queue and forwards it. */
    private fun forward(token: String, vararg to: Pair<String, Any>) {
        // The forward is always sent from C02, on the queue that C02 has just called.
        val code = post("CS_Counter/Queue/CallQueue", token, "counter_code" to "C02", "language_code" to "en")["queue_code"].asString
        val reply = post("CS_Counter/Queue/ForwardQueue", token, "counter_code" to "C02", "queue_code" to code,
            "to_counter_code" to "", "to_staff_id" to 0, "to_service_code" to "", *to)
        assertEquals("0000", reply["return_code"].asString)
    }
}
