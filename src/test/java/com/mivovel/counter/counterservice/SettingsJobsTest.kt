/*
 * Exercises the settings screen opened from the call-queue screen: counter detail and counter
 * change, language, password change and logout. It also checks how dialogs, progress and
 * navigation behave on refusals, on taps outside a dialog and on replies that arrive after a
 * screen is destroyed. Each test checks in with a kept controller, then settingsKept walks the
 * lifecycle by hand: click settings, pause and stop the call-queue screen, and start
 * SettingActivity from the intent it fired, because Robolectric only records started intents.
 * Dialogs are found by owning screen and a visible view id, and outcomes are confirmed against the
 * server's counter and queue state.
 */
package com.mivovel.counter.counterservice

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivovel.counter.counterservice.activity.change_password.ui.ChangePasswordActivity
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.select_counter.ui.SelectCounterActivity
import com.mivovel.counter.counterservice.activity.setting.ui.SettingActivity
import com.mivovel.counter.counterservice.activity.setting_select_counter.ui.Setting_SelectCounterActivity
import com.mivovel.counter.counterservice.helper.Prefs
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Jobs 17, 6, 18 and 16: the settings screen reached from the call-queue screen's settings button. */
class SettingsJobsTest : AppTest() {

    /** The settings button: the call-queue screen goes to the background, settings opens with its detail. */
    private fun settings(controller: ActivityController<CallQueueActivity>): SettingActivity = settingsKept(controller).get()

    /**
     * Returns the controller rather than the activity, so a test can later stop, restart or
     * destroy the settings screen.
     */
    private fun settingsKept(controller: ActivityController<CallQueueActivity>): ActivityController<SettingActivity> {
        val cq = controller.get()
        // The header text must be filled before the button is used, so the call-queue screen has
        // loaded its counter.
        waitUntil("call-queue header") { text(cq, R.id.tv_counter_name).isNotEmpty() }
        click(cq, R.id.ll_setting)
        // Pausing and stopping mirrors what Android does to the screen that settings covers.
        controller.pause().stop()
        // The intent the button fired is reused, so settings receives the same extras.
        val s = start(SettingActivity::class.java, started(cq, SettingActivity::class.java))
        waitUntil("counter detail") { text(s.get(), R.id.tv_counter_name_setting).isNotEmpty() }
        return s
    }

    /** The call-queue screen comes back to the front once the screen above it has finished. */
    private fun returnTo(controller: ActivityController<CallQueueActivity>) {
        // restart then resume is the path of a stopped activity coming back, and idling runs
        // whatever the screen posts on its return.
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The dialogs of [owner] now on screen. */
    private fun shown(owner: Activity): List<Dialog> =
        ShadowDialog.getShownDialogs().filter { it.isShowing && activityOf(it.context) === owner }

    /**
     * Unwraps wrappers such as a dialog's themed context until an Activity or a plain context is
     * reached. An Activity is itself a ContextWrapper, hence the second check that stops there.
     */
    private fun activityOf(c: Context): Context = if (c is ContextWrapper && c !is Activity) activityOf(c.baseContext) else c

    private fun dialogWith(owner: Activity, id: Int): Dialog {
        var found: Dialog? = null
        waitUntil("dialog with ${owner.resources.getResourceEntryName(id)}") {
            // The match is stored in `found` from inside the polled lambda, so the dialog seen on
            // the successful poll is the one returned.
            found = shown(owner).lastOrNull { it.findViewById<View>(id)?.visibility == View.VISIBLE }
            found != null
        }
        return found!!
    }

    /** The rows of a list, laid out. */
    private fun rows(list: RecyclerView): List<View> {
        // Laying out first makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition gives null and mapNotNull would drop every row.
        layOut(list)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun chips(s: SettingActivity) =
        rows(s.findViewById(R.id.recycler_type_setting)).map { it.findViewById<TextView>(R.id.tv_type).text.toString() }

    /** A tap beside the dialog closes it. */
    private fun tapOutside(dialog: Dialog) {
        val t = SystemClock.uptimeMillis()
        // Coordinates -100, -100 lie outside the dialog window, and a DOWN followed by an UP 50 ms
        // later form one tap, so a dialog that cancels on outside touch closes.
        dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -100f, -100f, 0))
        dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, -100f, -100f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    private fun changePassword(s: SettingActivity): ChangePasswordActivity {
        click(s, R.id.rl_change_password)
        return next(s, ChangePasswordActivity::class.java)
    }

    /**
     * Fills all three fields before OK, replacing whatever the previous attempt left in them.
     */
    private fun submit(cp: ChangePasswordActivity, current: String, new: String, confirm: String) {
        type(cp, R.id.edt_current_password, current)
        type(cp, R.id.edt_new_password, new)
        type(cp, R.id.edt_confirm_password, confirm)
        click(cp, R.id.btn_ok)
    }

    @Test
    fun settingsShowsCounterDetailAndChangesCounter() {
        val controller = checkInKept()
        val cq = controller.get()
        val s = settings(controller)
        assertEquals("Counter 1", text(s, R.id.tv_counter_name_setting))
        assertEquals("Anna Brooks", text(s, R.id.tv_staff_name_setting))
        assertEquals("Mivovel Savings Branch Riverside Branch, ground floor", text(s, R.id.tv_location_name_setting))
        assertEquals(listOf("Deposit and withdrawal", "Open an account"), chips(s))

        click(s, R.id.rl_counter)
        val select = next(s, Setting_SelectCounterActivity::class.java)
        tapRow(select.findViewById(R.id.settingCounterRecycler), 1)
        click(select, R.id.btn_ok_setting_select_counter)
        waitUntil("check-in at C02") { select.isFinishing }
        // Robolectric does not deliver activity results by itself, so the result code and intent
        // the select screen set while finishing are handed to settings here.
        shadowOf(s).receiveResult(select.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        waitUntil("new counter detail") { text(s, R.id.tv_counter_name_setting) == "Counter 2" }
        // The chips follow the new counter: C02 lists Loans where C01 listed Open an account.
        assertEquals(listOf("Deposit and withdrawal", "Loans"), chips(s))
        assertEquals("anna", server.counterStaff("C02"))
        // Changing counter also checks out of C01.
        assertNull(server.counterStaff("C01"))

        click(s, R.id.btn_back)
        val back = next(s, CallQueueActivity::class.java)
        assertEquals("Counter 2", text(back, R.id.tv_counter_name))
    }

    @Test
    fun failedCounterChangeTakesProgressDown() {
        val s = settings(checkInKept())
        click(s, R.id.rl_counter)
        val select = next(s, Setting_SelectCounterActivity::class.java)
        val list = select.findViewById<RecyclerView>(R.id.settingCounterRecycler)
        waitUntil("counter list") { list.adapter!!.itemCount > 1 }
        // Ending the session on the server makes the coming check-in fail, so the select screen
        // must take its progress down and stay open.
        server.endSession("C01")
        tapRow(list, 1)
        click(select, R.id.btn_ok_setting_select_counter)
        // The progress indicator counts among this screen's dialogs, so an empty list means it is
        // gone.
        waitUntil("progress down") { shown(select).isEmpty() }
        assertFalse(select.isFinishing)
        assertNull(server.counterStaff("C02"))
    }

    @Test
    fun languageFromSettingsChangesTextsAndAsksDetailAgain() {
        val controller = checkInKept()
        val cq = controller.get()
        val s = settings(controller)
        click(s, R.id.rl_language)
        val dialog = dialogWith(s, R.id.recycler_language)
        rows(dialog.findViewById(R.id.recycler_language)).map { it.findViewById<TextView>(R.id.tv_name) }
            .first { it.text == "ไทย" }.performClick()
        // Thai chip labels show that the counter detail was fetched again in the new language.
        waitUntil("detail in Thai") { chips(s) == listOf("ฝาก-ถอนเงิน", "เปิดบัญชี") }
        assertEquals("ไทย", text(s, R.id.tv_language_setting))
        assertFalse(dialog.isShowing)

        click(s, R.id.btn_back)
        assertTrue(s.isFinishing)
        returnTo(controller)
        // The call-queue screen, once back in front, must show Thai texts as well.
        assertEquals("คิวที่พักไว้", text(cq, R.id.tv_pause_queue))
    }

    @Test
    fun changePasswordLogsOutAndNewPasswordLogsIn() {
        val cp = changePassword(settings(checkInKept()))
        submit(cp, "anna1234", "anna5678", "anna5678")
        dialogWith(cp, R.id.rl_change_password_success)
        // The login screen follows the logout reply 2 s later.
        waitUntil("logout") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); shadowOf(cp).peekNextStartedActivity() != null }
        // The password change ended the session, so C01 is free.
        val main = next(cp, MainActivity::class.java)
        assertNull(server.counterStaff("C01"))

        waitUntil("login form") { main.findViewById<View>(R.id.btn_login).visibility == View.VISIBLE }
        type(main, R.id.edt_name, "anna")
        type(main, R.id.edt_password, "anna5678")
        type(main, R.id.edt_branch, "BR01")
        click(main, R.id.btn_login)
        // Logging in with the new password reaching the counter list shows the change took effect
        // on the server.
        next(main, SelectCounterActivity::class.java)
    }

    @Test
    fun changePasswordRefusalsShowTheirDialogsAndFailuresReleaseOk() {
        val cp = changePassword(settings(checkInKept()))
        submit(cp, "wrong", "anna5678", "anna5678")
        val wrong = dialogWith(cp, R.id.rl_current_password_incorrect)
        // A wrong current password empties that field.
        assertEquals("", text(cp, R.id.edt_current_password))
        wrong.findViewById<View>(R.id.btn_ok_current).performClick()
        assertFalse(wrong.isShowing)

        submit(cp, "anna1234", "anna5678", "anna8765")
        // New and confirm passwords that differ bring their own dialog.
        val differ = dialogWith(cp, R.id.rl_new_password_not_match)
        differ.findViewById<View>(R.id.btn_ok_new_password_not_match).performClick()

        // A refusal's dialog closed by a tap outside it leaves OK usable as well.
        submit(cp, "wrong", "anna5678", "anna5678")
        // The next submit only works if closing this dialog by an outside tap left OK usable.
        tapOutside(dialogWith(cp, R.id.rl_current_password_incorrect))

        // Any other answer (here an ended session) clears the form, takes the progress down and leaves OK usable.
        server.endSession("C01")
        // Run twice, because the second run only passes if the first failure left OK enabled and
        // the form usable.
        repeat(2) {
            submit(cp, "anna1234", "anna5678", "anna5678")
            // An empty current-password field marks that the failure reply was handled.
            waitUntil("failure") { text(cp, R.id.edt_current_password).isEmpty() }
            waitUntil("progress down") { shown(cp).isEmpty() }
        }
    }

    @Test
    fun logoutFromSettingsFreesCounter() {
        val s = settings(checkInKept())
        click(s, R.id.btn_logout)
        dialogWith(s, R.id.rl_logout).findViewById<View>(R.id.btn_ok).performClick()
        val main = next(s, MainActivity::class.java)
        assertNull(server.counterStaff("C01"))
        waitUntil("login form") { main.findViewById<View>(R.id.btn_login).visibility == View.VISIBLE }
    }

    /** The logout and language dialogs closed by a tap outside them leave the screen's buttons usable. */
    @Test
    fun dialogsClosedByATapOutsideReleaseTheButtons() {
        val s = settings(checkInKept())
        click(s, R.id.btn_logout)
        tapOutside(dialogWith(s, R.id.rl_logout))
        click(s, R.id.rl_language)
        tapOutside(dialogWith(s, R.id.recycler_language))
        changePassword(s)
    }

    @Test
    fun logoutRefusedByServerTakesProgressDown() {
        val s = settings(checkInKept())
        // The session was logged out elsewhere (here straight over HTTP): the server refuses the app's logout.
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "CS_Counter/Auth/Logout").header("X-QueQCounter-StaffToken", Prefs(s).userToken!!)
            .post(RequestBody.create(MediaType.parse("application/json"), "{\"counter_code\":\"C01\"}")).build()).execute().close()
        // The direct request above already logged this session out with the staff token header, so
        // the app's own logout gets a refusal.
        click(s, R.id.btn_logout)
        dialogWith(s, R.id.rl_logout).findViewById<View>(R.id.btn_ok).performClick()
        waitUntil("progress down") { shown(s).isEmpty() }
        // A refused logout starts no login screen.
        assertNull(shadowOf(s).nextStartedActivity)
    }

    /** A reply that comes after its screen is destroyed no longer reaches it. */
    @Test
    fun repliesAfterTheScreenIsDestroyedAreDropped() {
        val settings = settingsKept(checkInKept())
        val s = settings.get()
        click(s, R.id.rl_change_password)
        val cp = start(ChangePasswordActivity::class.java, started(s, ChangePasswordActivity::class.java))
        // Settings is stopped, as Android would do once change-password covers it.
        settings.pause().stop()
        type(cp.get(), R.id.edt_current_password, "wrong")
        type(cp.get(), R.id.edt_new_password, "anna5678")
        type(cp.get(), R.id.edt_confirm_password, "anna5678")
        cp.get().findViewById<View>(R.id.btn_ok).performClick()
        // The screen is destroyed before the looper runs, so the reply to the wrong password
        // arrives with no screen left to show it on.
        cp.pause().stop().destroy()
        settings.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shownDialog(R.id.rl_current_password_incorrect))
        // No dialog of the destroyed change-password screen may be showing.
        assertTrue(shown(cp.get()).isEmpty())

        click(s, R.id.btn_logout)
        dialogWith(s, R.id.rl_logout).findViewById<View>(R.id.btn_ok).performClick()
        // The logout reply likewise arrives only after settings is destroyed, and it must start no
        // login screen.
        settings.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(s).nextStartedActivity)
        assertTrue(shown(s).isEmpty())
    }

    @Test
    fun changeCounterAndLogoutRefusedWhileQueueHeld() {
        val controller = checkInKept()
        val cq = controller.get()
        waitUntil("call-queue header") { text(cq, R.id.tv_counter_name).isNotEmpty() }
        click(cq, R.id.btn_call_queue)
        // The server's Q0001 turns ACTIVE and the queue panel appears, so a queue is held when
        // settings opens.
        waitUntil("A001 called") { server.queueState("Q0001") == "ACTIVE" && cq.findViewById<View>(R.id.ll_have_queue).visibility == View.VISIBLE }
        val s = settings(controller)
        // The counter change and the logout must both be blocked by the same queue dialog, and
        // closing it must leave nothing showing.
        for (button in listOf(R.id.rl_counter, R.id.btn_logout)) {
            click(s, button)
            dialogWith(s, R.id.tv_queue_no_title).findViewById<View>(R.id.btn_ok).performClick()
            assertTrue(shown(s).isEmpty())
        }
        assertNull(shadowOf(s).nextStartedActivity)
        // Anna still holds C01, so neither button reached the server.
        assertEquals("anna", server.counterStaff("C01"))
    }
}
