/*
 * Drives the login side of the app end to end under Robolectric, against the test server held as
 * `server`. It covers start-up language and string loading, per-field login errors, the
 * forgotten-password flow, counter choice and check-in, re-entry with a stored session, language
 * choice, the connectivity icon and the new-day logout. Screens are launched, or reached through
 * the intent the previous screen fired, and the main looper is idled or polled until a condition
 * holds. Server state, such as which staff member holds a counter, is read back to confirm each
 * outcome, while the small helpers at the top read preferences, dialogs and icons afresh on every
 * call.
 */
package com.mivovel.counter.counterservice

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivovel.counter.counterservice.activity.forget.ui.ForgotPasswordActivity
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.select_counter.ui.SelectCounterActivity
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.model.request.CheckInRequest
import com.mivovel.counter.counterservice.model.request.LoginRequest
import dev.b3nedikt.restring.Restring
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** Jobs 1-6 and 23 of the login side, and the new-day logout that ends on the login screen. */
class LoginJobsTest : AppTest() {

    /**
     * A getter, so each use builds a new Prefs over the application and sees whatever the app
     * stored up to that moment.
     */
    private val prefs get() = Prefs(RuntimeEnvironment.getApplication())

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.txt_title_login).text.toString()
    /**
     * Language codes of the stored language master in stored order, or null while nothing is
     * stored, so a comparison with a list fails until loading has finished.
     */
    private fun codes() = prefs.languageMasterJson?.lstLanguage?.map { it.language_code }
    /** Dialogs this screen showed (screens of earlier tests may still show theirs). */
    private fun dialogs(a: Activity): List<Dialog> = ShadowDialog.getShownDialogs().filter { (it.context as? ContextWrapper)?.baseContext === a }
    /**
     * The newest dialog of this screen that is still showing and has the given view visible, or
     * null, so the result can be polled until the panel appears.
     */
    private fun panel(a: Activity, id: Int) = dialogs(a).lastOrNull { it.isShowing && it.findViewById<View>(id)?.visibility == View.VISIBLE }
    /**
     * The resource id the Robolectric shadow recorded for the drawable, which tells the green and
     * red Wi-Fi icons apart.
     */
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    /** Another staff's device signs in and checks in at the counter. */
    private fun checkInElsewhere(name: String, counter: String) {
        // Talks to the API through its own Retrofit client, without any screen, so a second staff
        // member holds the counter before the app asks for it.
        val api = ApiClient.retrofit.create(ApiInterface::class.java)
        // The password follows the name-plus-1234 pattern of the anna/anna1234 login used
        // elsewhere, and blockingFirst waits for the single reply.
        val token = api.callLogin(LoginRequest(name, name + "1234", "BR01", "")).blockingFirst().token
        // "0000" is the only code accepted as a successful check-in, so any other code fails this
        // setup step instead of a later assertion.
        assertEquals("0000", api.callCheckIn(token, CheckInRequest(counter, "en")).blockingFirst().return_code)
    }

    @Test
    fun startShowsServerLanguagesAndStrings() {
        // A stale value is planted in the English strings first, so the title can only match if
        // the downloaded strings replace it.
        Restring.putStrings(Locale("en"), mapOf("login_page_title" to "stale"))
        val main = launch(MainActivity::class.java)
        waitUntil("server strings") { title(main) == "Staff sign in" }
        // The server's order en, th must be kept as stored.
        assertEquals(listOf("en", "th"), codes())
        assertEquals("Sign in", main.findViewById<TextView>(R.id.tv_login).text.toString())
    }

    @Test
    fun bundledLanguagesServeWhenServerGivesNone() {
        // Pointing the JSON base URL at a path the server does not serve makes the language
        // download fail, so the bundled list and strings must take over.
        BaseUrl.BASE_URL_JSON = server.baseUrl + "nothing/here/"
        prefs.language_master = "th"
        prefs.language_master_name = "ไทย"
        val main = launch(MainActivity::class.java)
        waitUntil("bundled Thai strings") { title(main) == "เข้าสู่ระบบ" }
        // The expected order th, en differs from the server's en, th, which tells the bundled list
        // apart from a downloaded one.
        assertEquals(listOf("th", "en"), codes())
        assertTrue(shown(main, R.id.btn_login))
    }

    @Test
    fun wrongFieldIsMarkedAndLoginErrorShown() {
        val main = launch(MainActivity::class.java)
        waitUntil("login form") { shown(main, R.id.btn_login) }
        // The error marks are listed in the same order as the three fields, so index i is the mark
        // of the field that case i gets wrong.
        val marks = listOf(R.id.img_error_login_name, R.id.img_error_password, R.id.img_error)
        // Each case makes exactly one value wrong (unknown name, wrong password, unknown branch),
        // and forEachIndexed passes its position as `wrong`.
        listOf(listOf("nobody", "anna1234", "BR01"), listOf("anna", "wrong", "BR01"), listOf("anna", "anna1234", "BR99"))
            .forEachIndexed { wrong, values ->
                type(main, R.id.edt_name, values[0])
                type(main, R.id.edt_password, values[1])
                type(main, R.id.edt_branch, values[2])
                click(main, R.id.btn_login)
                waitUntil("field $wrong marked") { shown(main, marks[wrong]) }
                // Only the wrong field's mark may show, so the marks left by earlier cases must be
                // cleared by the new attempt.
                marks.forEachIndexed { i, mark -> assertEquals("mark $i for field $wrong", i == wrong, shown(main, mark)) }
                val dialog = panel(main, R.id.rl_error)!!
                // Tapping the dialog layout must dismiss it, so the next case's panel() lookup
                // finds only its own showing dialog.
                dialog.findViewById<View>(R.id.ll_dialog).performClick()
                assertFalse(dialog.isShowing)
            }
        // No failed login may start another screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun forgotPasswordUnknownEmailErrorKnownEmailBackToLogin() {
        val main = launch(MainActivity::class.java)
        waitUntil("login form") { shown(main, R.id.btn_login) }
        click(main, R.id.btn_forgot_password)
        val forgot = next(main, ForgotPasswordActivity::class.java)

        type(forgot, R.id.edt_email, "nobody@mivovel.example")
        click(forgot, R.id.btn_ok)
        waitUntil("error panel") { panel(forgot, R.id.rl_error) != null }
        val error = panel(forgot, R.id.rl_error)!!
        // The error dialog's layout also holds the success panel, which must stay hidden here.
        assertEquals(View.GONE, error.findViewById<View>(R.id.rl_success).visibility)
        error.findViewById<View>(R.id.btn_ok).performClick()
        // Confirming the error empties the e-mail field for a new entry.
        assertEquals("", forgot.findViewById<TextView>(R.id.edt_email).text.toString())

        type(forgot, R.id.edt_email, "anna@mivovel.example")
        click(forgot, R.id.btn_ok)
        waitUntil("success panel") { panel(forgot, R.id.rl_success) != null }
        panel(forgot, R.id.rl_success)!!.findViewById<View>(R.id.btn_ok).performClick()
        next(forgot, MainActivity::class.java)
        assertTrue(forgot.isFinishing)
        // Three seconds of main-looper time are run so that any delayed start would already have
        // fired; none may follow the one to the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(forgot).nextStartedActivity)
    }

    @Test
    fun forgotPasswordLeftWhileSendingShowsNothingAfter() {
        val forgot = start(ForgotPasswordActivity::class.java)
        type(forgot.get(), R.id.edt_email, "nobody@mivovel.example")
        forgot.get().findViewById<View>(R.id.btn_ok).performClick()
        // The screen is destroyed while the request is still out, and idling afterwards lets the
        // reply arrive. That reply must neither show the error dialog nor leave the progress
        // indicator running.
        forgot.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(panel(forgot.get(), R.id.rl_error))
        assertFalse(spinning(forgot.get()))
    }

    @Test
    fun counterListLeftWhileCheckingInStartsNothingAfter() {
        // The counter list is started from the intent the login screen fired, so it runs with the
        // session the login produced.
        val select = start(SelectCounterActivity::class.java, started(login(), SelectCounterActivity::class.java))
        tapRow(select.get().findViewById(R.id.counterRecyclerView), 0)
        select.get().findViewById<View>(R.id.btn_ok).performClick()
        // Destroyed with the check-in still pending, the reply arriving on idle must start no
        // call-queue screen and leave no progress showing.
        select.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(select.get()).nextStartedActivity)
        assertFalse(spinning(select.get()))
    }

    @Test
    fun busyCounterCannotBePickedTakenOneCanBeRetried() {
        // C01 is taken before the list loads, so its row 0 is busy and picking it must leave OK
        // disabled.
        checkInElsewhere("somchai", "C01")
        val select = next(login(), SelectCounterActivity::class.java)
        val list = select.findViewById<RecyclerView>(R.id.counterRecyclerView)
        tapRow(list, 0)
        assertFalse(select.findViewById<View>(R.id.btn_ok).isEnabled)

        tapRow(list, 1)
        // C02 is taken only after it was picked, so the app's check-in there is refused and the
        // user stays on the list.
        checkInElsewhere("maria", "C02")
        click(select, R.id.btn_ok) // taken meanwhile: 7001, and the user picks again
        tapRow(list, 2)
        // OK is clicked on each poll until the server records anna at C03, and the assertion after
        // next then confirms those repeated clicks started only one screen.
        waitUntil("check-in at C03") { click(select, R.id.btn_ok); server.counterStaff("C03") == "anna" }
        val screen = next(select, CallQueueActivity::class.java)
        assertNull("one screen started", shadowOf(select).nextStartedActivity)
        assertEquals("Counter 3", screen.findViewById<TextView>(R.id.tv_counter_name).text.toString())
        assertEquals("Anna Brooks", screen.findViewById<TextView>(R.id.tv_staff_name_main).text.toString())
        assertEquals("anna", server.counterStaff("C03"))
        // Anna's attempts leave the other staff member's check-in at C01 untouched.
        assertEquals("somchai", server.counterStaff("C01"))
    }

    @Test
    fun storedSessionChecksInAgainOnce() {
        // A full check-in comes first, so MainActivity starts with a stored session and must go
        // straight on to the call-queue screen without showing the form.
        checkIn()
        val main = launch(MainActivity::class.java)
        val screen = next(main, CallQueueActivity::class.java)
        assertNull("a second start", shadowOf(main).nextStartedActivity)
        assertEquals("Counter 1", screen.findViewById<TextView>(R.id.tv_counter_name).text.toString())
        assertEquals("anna", server.counterStaff("C01"))
    }

    @Test
    fun storedSessionUnknownCounterToCounterListInvalidTokenToForm() {
        next(login(), SelectCounterActivity::class.java)
        // An unknown counter code in the stored session must send start-up to the counter list
        // instead of the call-queue screen.
        prefs.counterCode = "C09"
        next(launch(MainActivity::class.java), SelectCounterActivity::class.java)

        prefs.counterCode = "C01"
        // Resetting the server drops its sessions, so the stored token is refused, and the app
        // must blank both token and counter and show the form.
        server.reset()
        val main = launch(MainActivity::class.java)
        waitUntil("login form") { shown(main, R.id.btn_login) && prefs.userToken == "" }
        assertEquals("", prefs.counterCode)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun choosingLanguageChangesTexts() {
        val main = launch(MainActivity::class.java)
        waitUntil("server languages") { codes() == listOf("en", "th") }
        click(main, R.id.btn_language)
        val dialog = panel(main, R.id.recycler_language)!!
        // Row 1 is th, because the list was just checked to be in the order en, th.
        tapRow(dialog.findViewById(R.id.recycler_language), 1)
        assertFalse(dialog.isShowing)
        waitUntil("Thai strings") { title(main) == "เข้าสู่ระบบพนักงาน" }
        assertEquals("ไทย", main.findViewById<TextView>(R.id.tv_language).text.toString())
        assertEquals("th", prefs.language_master)
    }

    @Test
    fun connectivityIndicatorFollowsNetwork() {
        val main = launch(MainActivity::class.java)
        val status = main.findViewById<ImageView>(R.id.ivStatusInternet)
        assertEquals(R.drawable.ic_connect_wifi_green, icon(status))
        val manager = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val cm = shadowOf(manager)
        val callbacks = cm.networkCallbacks
        // Exactly one network callback may be registered, so each simulated event reaches the
        // screen once.
        assertEquals(1, callbacks.size)
        val network = ShadowNetwork.newInstance(1)
        // Kept so that the connected state can be restored after the simulated loss.
        @Suppress("DEPRECATION") val info = manager.activeNetworkInfo
        // The active network info is cleared before onLost, so the screen sees no connection even
        // if it also asks the manager.
        cm.setActiveNetworkInfo(null)
        callbacks.forEach { it.onLost(network) }
        assertEquals(R.drawable.ic_connect_wifi_red, icon(status))
        cm.setActiveNetworkInfo(info)
        callbacks.forEach { it.onAvailable(network) }
        assertEquals(R.drawable.ic_connect_wifi_green, icon(status))
    }

    @Test
    fun newDayLogsCounterOutAndShowsLogin() {
        val controller = checkInKept()
        assertEquals("anna", server.counterStaff("C01"))

        // Yesterday's date, 86,400,000 ms back, written in the dd/M/yyyy pattern, makes the stored
        // date differ from today.
        prefs.currentDate = SimpleDateFormat("dd/M/yyyy").format(Date(System.currentTimeMillis() - 86_400_000L))
        // pause then resume runs the screen's resume step again without recreating it, so the
        // changed date is noticed.
        controller.pause().resume()
        val main = next(controller.get(), MainActivity::class.java)
        waitUntil("counter freed and form shown") { server.counterStaff("C01") == null && shown(main, R.id.btn_login) }
        assertEquals("", prefs.userToken)
        // The logout flag must be left false after this automatic logout.
        assertFalse(prefs.logout)
    }
}
