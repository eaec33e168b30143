package com.mivovel.counter.counterservice

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.select_counter.ui.SelectCounterActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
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
        // A request runs when it is made and its reply waits on the main looper: replies are handled
        // in the order the requests were made, at the next idle.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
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

    private val screens = ArrayList<ActivityController<out Activity>>()

    /** Screens of a finished test would go on running (sockets, timers, bus): end them as Android would. */
    @After
    fun closeScreens() {
        RxJavaPlugins.setIoSchedulerHandler(null)
        screens.asReversed().forEach { screen ->
            runCatching { screen.pause() }
            runCatching { screen.stop() }
            runCatching { screen.destroy() }
        }
        screens.clear()
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { screens.add(it) }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = start(type, intent).get()

    /** The Intent the given screen sent last, to start the given type. */
    fun started(from: Activity, type: Class<out Activity>): Intent {
        var started: Intent? = null
        waitUntil("${type.simpleName} to start") {
            started = shadowOf(from).nextStartedActivity
            started != null
        }
        assertEquals(type.name, started!!.component!!.className)
        return started!!
    }

    /** The screen the given one started last, created from the very Intent it sent. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T = launch(type, started(from, type))

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun shown(activity: Activity, id: Int): Boolean = activity.findViewById<View>(id).visibility == View.VISIBLE

    /** The showing dialog that holds view [id] (a screen behind may show its own). */
    fun shownDialog(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /** The screen's loading spinner is up. */
    fun spinning(screen: Activity): Boolean = ShadowDialog.getShownDialogs().any {
        it.isShowing && (it.context as ContextWrapper).baseContext === screen &&
            (it.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? ViewGroup)?.getChildAt(0) is ProgressBar
    }

    /** Measures and lays out a list tall enough for all its rows. */
    fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
    }

    /** A list row, once it is laid out. */
    fun rowAt(list: RecyclerView, position: Int): View {
        var row: View? = null
        waitUntil("row $position") {
            layOut(list)
            row = list.findViewHolderForAdapterPosition(position)?.itemView
            row != null
        }
        return row!!
    }

    /** A finger tap on a list row, once the row is laid out. */
    fun tapRow(list: RecyclerView, position: Int) {
        val row = rowAt(list, position)
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Logs in on the launcher screen as a user would. */
    fun login(name: String = "anna", password: String = "anna1234", branch: String = "BR01"): MainActivity {
        val main = launch(MainActivity::class.java)
        waitUntil("login form") { main.findViewById<View>(R.id.btn_login).visibility == View.VISIBLE }
        type(main, R.id.edt_name, name)
        type(main, R.id.edt_password, password)
        type(main, R.id.edt_branch, branch)
        click(main, R.id.btn_login)
        return main
    }

    /** From the launcher through login and check-in at the counter's row to the call-queue screen. */
    fun checkInKept(name: String = "anna", password: String = "anna1234", row: Int = 0): ActivityController<CallQueueActivity> {
        val select = next(login(name, password), SelectCounterActivity::class.java)
        tapRow(select.findViewById(R.id.counterRecyclerView), row)
        click(select, R.id.btn_ok)
        return start(CallQueueActivity::class.java, started(select, CallQueueActivity::class.java))
    }

    /** The call button, until the card shows the called queue. */
    fun callQueue(screen: CallQueueActivity, queueNo: String) {
        click(screen, R.id.btn_call_queue)
        waitUntil("card $queueNo") { text(screen, R.id.tv_queue_no_main) == queueNo }
    }

    fun checkIn(name: String = "anna", password: String = "anna1234", row: Int = 0): CallQueueActivity =
        checkInKept(name, password, row).get()
}
