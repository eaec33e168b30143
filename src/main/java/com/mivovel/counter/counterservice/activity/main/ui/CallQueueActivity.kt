/*
 * Runs the service counter's main screen: it shows the queue being served, the paused and
 * forwarded queues, suggested services and the waiting and booking counts, and turns button taps
 * into presenter requests. Each result comes back through a CallQueueContractor.View callback,
 * which redraws the layout and rewrites the shared fields queue_code, queue_no, is_have_queue,
 * is_pause and lstPauseQueue, and mirrors is_have_queue into GlobalVar.isHaveQueue. On every start
 * it also opens a websocket and a ping timer. Incoming JSON texts are matched against four event
 * types and sent to the same UI updates. Lifecycle order matters: onCreate reads extras and builds
 * the views, onStart loads data and opens the socket, onResume redraws and reloads after a pause,
 * and onStop disposes both subscriptions.
 */
package com.mivovel.counter.counterservice.activity.main.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivovel.counter.counterservice.BaseUrl
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.appointment.ui.AppointmentActivity
import com.mivovel.counter.counterservice.activity.history.ui.HistoryActivity
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import com.mivovel.counter.counterservice.activity.main.adapter.PauseQueueAdapter
import com.mivovel.counter.counterservice.activity.main.datasource.CallqueueInteractor
import com.mivovel.counter.counterservice.activity.main.presenter.CallQueueContractor
import com.mivovel.counter.counterservice.activity.main.presenter.CallQueuePresenter
import com.mivovel.counter.counterservice.activity.queue_appointment.ui.QueueAppointmentActivity
import com.mivovel.counter.counterservice.activity.queue_total.ui.QueueTotalActivity
import com.mivovel.counter.counterservice.activity.recommend.adapter.RecommendAllAdapter
import com.mivovel.counter.counterservice.activity.recommend.ui.RecommendActivity
import com.mivovel.counter.counterservice.activity.recommend_detail.ui.RecommendDetailActivity
import com.mivovel.counter.counterservice.activity.select_counter.adapter.SelectCounterTypeAdapter
import com.mivovel.counter.counterservice.activity.setting.ui.SettingActivity
import com.mivovel.counter.counterservice.activity.throw_queue_type.ui.ThrowQueueTypeActivity
import com.mivovel.counter.counterservice.dialog.DialogCloseQueueCustom
import com.mivovel.counter.counterservice.dialog.DialogConfirmCloseQueue
import com.mivovel.counter.counterservice.dialog.DialogForwardQueueSuccessCustom
import com.mivovel.counter.counterservice.dialog.DialogLogoutMainCustom
import com.mivovel.counter.counterservice.dialog.DialogPauseQueueCustom
import com.mivovel.counter.counterservice.dialog.DialogQueueComingCustom
import com.mivovel.counter.counterservice.dialog.DialogTransferQueueCustom
import com.mivovel.counter.counterservice.helper.Constant
import com.mivovel.counter.counterservice.helper.GlobalVar
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.RecyclerItemClickListener
import com.mivovel.counter.counterservice.helper.jsonToObject
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse
import com.mivovel.counter.counterservice.model.response.CallForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.CallQueueResponse
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.LstForwardQueue
import com.mivovel.counter.counterservice.model.response.LstPauseQueue
import com.mivovel.counter.counterservice.model.response.LstReason
import com.mivovel.counter.counterservice.model.response.LstSuggestionService
import com.mivovel.counter.counterservice.model.response.ReqCurrentQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqForwardQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqPauseQueueResponse
import com.mivovel.counter.counterservice.model.response.ReqSuggestionServiceResponse
import com.mivovel.counter.counterservice.model.websocketmodel.CheckQ
import com.mivovel.counter.counterservice.model.websocketmodel.ConfirmQ
import com.mivovel.counter.counterservice.model.websocketmodel.ForwardQ
import com.mivovel.counter.counterservice.model.websocketmodel.TotalQ
import com.mivovel.counter.counterservice.socket.ScarletClient
import com.mivovel.counter.counterservice.socket.WebSocketRepository
import com.thekhaeng.pushdownanim.PushDownAnim
import com.tinder.scarlet.Message
import com.tinder.scarlet.WebSocket
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_call_queue.*
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import com.mivovel.counter.counterservice.model.websocketmodel.PingState
import timber.log.Timber
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's view, as the single click listener for every control, and as the
 * OnCreateListener whose init, setView and setListener onCreate calls in that order.
 */
class CallQueueActivity : BaseActivity(), CallQueueContractor.View,
    View.OnClickListener, OnCreateListener {

    /**
     * Built on first use. Every request below reads userToken, counterCode and language_master
     * from it with !!, so these must be stored before any request runs.
     */
    private val prefs: Prefs by lazy {
        Prefs(this)
    }

    /**
     * True while a queue is shown as the one being served. setStatus, setCurrentQueue,
     * setCallForwardQueue and setDataFromQueuePause set it, and each change is copied to
     * GlobalVar.isHaveQueue. Logout, the pause strip and checkq events read it.
     */
    var is_have_queue: Boolean = false
    /**
     * Mirrors the server's answer in setPauseQueue. setStatus and setCallForwardQueue reset it to
     * false. While it is true, throw does nothing and skip opens the close-queue dialog instead.
     */
    var is_pause: Boolean = false

    /**
     * Receives the activity both as context and as view. onDestroy detaches it.
     */
    val presenter: CallQueuePresenter by lazy {
        CallQueuePresenter(this, this, CallqueueInteractor())
    }

    /**
     * One dialog reused for every loading spinner. showProgress sets its layout again each time it
     * shows it, and hideProgress dismisses it.
     */
    private val dialogLoadingProgressBar by lazy {
        android.app.Dialog(this@CallQueueActivity)
    }
    /**
     * Set true in init and cleared in onPause and onStop. onResume uses it to skip its reload
     * right after creation, because onStart has just called callService.
     */
    private var isCreate:Boolean = false

    /**
     * List shown by the counter-type strip. init hands it to counterTypeAdapter.
     */
    private var typeList = arrayListOf<String>()
    /**
     * Paused queues from the last setPauseQueueList. position_pause indexes into it, and logout
     * and showDialogCloseQueue check its size.
     */
    private var lstPauseQueue = arrayListOf<LstPauseQueue>()
    /**
     * Replaced only when the server returns a non-empty forward list. It is handed to the transfer
     * dialog when that dialog is created.
     */
    private var lstForwardQueue = arrayListOf<LstForwardQueue>()
    private var counterTypeAdapter = SelectCounterTypeAdapter()
    private var recommendAdapter = RecommendAllAdapter()
    private var pauseQueueAdapter = PauseQueueAdapter()

    /**
     * Kept as the same list the recommend adapter holds, so a tap position in recycler_recommend
     * indexes it directly.
     */
    private var lstSuggestionService = arrayListOf<LstSuggestionService>()
    private var isPauseQueue = false
    /**
     * Whether the counter is open. onStart reads it from the stored check-in and checkOpenClose
     * updates it. The toggle asks the server for its negation.
     */
    private var open_close_flag:Boolean = false
    /**
     * An empty string means no current queue. Throw, skip and pause compare against "" before
     * acting.
     */
    private var queue_code: String = ""
    private var queue_no: String = ""
    /**
     * Nullable because Bundle.getString returns null when the key is absent.
     */
    private var forward_queue_no:String? = ""
    /**
     * The last reason picked in the pause dialog. A tap on a paused queue sends it again when
     * resuming that queue.
     */
    private var reason_desc: String = ""
    /**
     * -1 means no paused entry is selected. It is set by a strip tap or by the code lookup in
     * setPauseQueue.
     */
    private var position_pause: Int = -1
    /**
     * Stays true for 2000 ms after the first back press, and a second press within that window
     * exits.
     */
    private var doubleBackToExitPressedOnce: Boolean = false

    /**
     * Gates the queue-coming dialog. It becomes true once the dialog has been shown or on the
     * first count response. It becomes false when the waiting total grows or a checkq event
     * reports no queue.
     */
    private var is_queue_in_system:Boolean = false

    /**
     * Lets the first count response after creation force is_queue_in_system to true.
     */
    private var isFirstCheckTotalQ:Boolean = false

    /**
     * Each dialog field is non-null while that dialog is open. The transfer, close-confirm and
     * queue-coming handlers create a new one only when the field is null, which blocks duplicates.
     */
    private var dialogLogoutMainCustom: DialogLogoutMainCustom? = null
    private var dialogConfirmCloseQueue: DialogConfirmCloseQueue? = null
    private var dialogTransferQueueCustom: DialogTransferQueueCustom? = null
    private var dialogQueueIsComingCustom: DialogQueueComingCustom? = null
    private var dialogPauseQueueCustom: DialogPauseQueueCustom? = null

    /**
     * Filled from the "checkIn" extra, then replaced by setCheckInResponse each time the counts
     * change.
     */
    private var checkInResponse: CheckInResponse? = null

    /**
     * A new client and repository are built on every onStart.
     */
    private var scarletClient: ScarletClient? = null
    private var webSocketRepository: WebSocketRepository? = null
    /**
     * Subscription to socket events and subscription to the ping timer. onStop disposes both, and
     * the next onStart recreates them.
     */
    private var disposable: Disposable? = null
    private var disposableInterval: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_queue)
        // Set before anything reads it, so the first onStart after creation takes the logged-in
        // branch and loads data.
        prefs.loginFlag = true
        // Runs before setView, so a check-in passed in the intent is already stored in prefs when
        // the header is drawn.
        getBundleExtra(intent?.extras)
        init()
        setView()
        setListener()
    }

    /**
     * Only the new extras are processed here. The activity's intent property is not replaced.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getBundleExtra(intent?.extras)
    }

    /**
     * Sends four independent requests: current queue, forward list, suggested services and the
     * waiting count. Each answer arrives through its own view callback, in whatever order the
     * presenter delivers them.
     */
    private fun callService() {
        presenter.reqCurrentQueue(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
        presenter.reqForwardQueueList(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
        presenter.reqSuggestionService(prefs.userToken!!, prefs.language_master!!)
        // "totalq" is the same event name the socket handler matches for count updates.
        presenter.reqAmountQueueByService(prefs.userToken!!,"totalq", prefs.language_master!!)
    }

    override fun onStart() {
        super.onStart()

        // onResume calls setView after this, so the toggle first drawn in onCreate with the
        // default false is redrawn with the stored flag.
        if (prefs.checkInResponse != null)
            open_close_flag = prefs.checkInResponse!!.open_close_flag

        // The guide shows only once: the flag is cleared right away, so later starts hide it.
        if(prefs.firstInstallApp){
            prefs.firstInstallApp = false
            rl_guide.visibility = View.VISIBLE
        }else
            rl_guide.visibility = View.GONE

        // When logged out, the call button is hidden and the main controls are disabled. No data
        // is loaded and no socket is opened until the guide buttons re-enable them.
        if(!prefs.loginFlag){
            btn_call_queue.visibility = View.GONE
            setControlsEnabled(false)
        }else{
            callService()
            // The socket and its ping timer start on every onStart. onStop disposes both
            // subscriptions.
            observableSocket()
            pingSocket()
        }

    }

    override fun init() {
        this.isCreate = true

        // Makes these six views shrink to 0.89 of their size while pressed.
        PushDownAnim.setPushDownAnimTo(  btn_call_queue,
            btn_close_queue,
            ll_recall_no_active,
            ll_skip_queue_no_active,
            ll_skip_queue_active,
            ll_recall_active )
            .setScale(PushDownAnim.MODE_SCALE, 0.89f)

        // The adapters receive the activity's own lists, and the later callbacks fill or replace
        // those lists.
        counterTypeAdapter.items = typeList
        counterTypeAdapter.notifyDataSetChanged()

        pauseQueueAdapter.setItems(lstPauseQueue)
        pauseQueueAdapter.notifyDataSetChanged()

        val servicePager = recycler_type
        servicePager.layoutManager =
            LinearLayoutManager(servicePager.context, LinearLayoutManager.HORIZONTAL, false)
        servicePager.adapter = counterTypeAdapter

        val recommendPager = recycler_recommend
        recommendPager.layoutManager =
            LinearLayoutManager(recommendPager.context, LinearLayoutManager.HORIZONTAL, false)
        recommendPager.adapter = recommendAdapter


        val pausePager = recyclerPause
        pausePager.layoutManager =
            LinearLayoutManager(pausePager.context, LinearLayoutManager.HORIZONTAL, false)
        pausePager.adapter = pauseQueueAdapter

        // Tapping a recommended service opens its detail screen with the item at that position.
        // This relies on lstSuggestionService being the list the adapter shows.
        recycler_recommend.addOnItemTouchListener(
            RecyclerItemClickListener(
                this,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        intent = Intent(this@CallQueueActivity, RecommendDetailActivity::class.java)
                        intent.putExtra("itemSuggestionService", lstSuggestionService[position])
                        fadeActivity(intent)
                    }
                })
        )

        // Tapping a paused queue while another queue is actively served (present, not paused, with
        // a code) opens the close-queue dialog instead. Otherwise that paused queue is resumed:
        // its code becomes queue_code and reqPauseQueue is sent with false and the last reason.
        // Example: is_have_queue=true, is_pause=true makes the tap on position 1 resume
        // lstPauseQueue[1].
        recyclerPause.addOnItemTouchListener(
            RecyclerItemClickListener(
                this,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        position_pause = position
                        if(is_have_queue && !is_pause && queue_code != ""){
                            showDialogCloseQueue()
                        }else{
                            queue_code = lstPauseQueue[position_pause].queue_code
                            presenter.reqPauseQueue(prefs.userToken!!, prefs.counterCode!!,
                                queue_code,  false,  reason_desc  )
                        }
                    }
                })
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the spinner before the presenter is detached.
        hideProgress()
        presenter.detachView()
    }

    /**
     * Runs in onCreate and again in every onResume. It fills the header from the stored check-in
     * and draws the toggle the same way checkOpenClose does. Throw stays disabled until a
     * queue-showing callback enables it.
     */
    override fun setView() {
        btn_throw_queue.isEnabled = false
        tv_pause_queue.text = resources.getString(R.string.main_page_pause_queue)
        tv_pause_queue_active.text = resources.getString(R.string.main_page_unpause_queue)

        if(prefs.checkInResponse != null){
            tv_counter_name.text = prefs.checkInResponse!!.counter_name
            tv_staff_name_main.text = prefs.checkInResponse!!.staff_name
            // Builds the location line as company name, branch label, then location name,
            // separated by spaces.
            tv_location_name.text = prefs.checkInResponse!!.company_name + " " +
                    resources.getString(R.string.setting_page_branch)  + " " +
                    prefs.checkInResponse!!.counter_location_name
            // setTotalQ and setAmtQueueService later read this text back with toInt(), so it must
            // stay a plain integer string.
            tv_amount_queue.text = prefs.checkInResponse!!.amount_queue.toString()
            tv_amount_booking.text = prefs.checkInResponse!!.amount_booking.toString()

            if(open_close_flag){
                toggle_counter.setBackgroundResource(R.drawable.img_counter_on_2x)
                tv_counter_off.visibility = View.INVISIBLE
                tv_counter_on.visibility = View.VISIBLE
                rl_stop_service.visibility = View.GONE
            }else{
                toggle_counter.setBackgroundResource(R.drawable.img_counter_off_2x)
                tv_counter_off.visibility = View.VISIBLE
                tv_counter_on.visibility = View.INVISIBLE
                rl_stop_service.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Every control, including the three guide buttons, routes to onClick, which branches on the
     * view id.
     */
    override fun setListener() {
        btn_queue_total.setOnClickListener(this)// queue
        btn_appointment.setOnClickListener(this)// appointment
        tv_recommend.setOnClickListener(this)// recommend
        btn_throw_queue.setOnClickListener(this)// throw
        toggle_counter.setOnClickListener(this)// toogleCounterStatus
        ll_setting.setOnClickListener(this)// setting
        btn_logout.setOnClickListener(this)// logout
        btn_history.setOnClickListener(this)// history
        btn_call_queue.setOnClickListener(this)// call
        ll_recall_active.setOnClickListener(this)//  recall_active
        btn_close_queue.setOnClickListener(this) // close
        ll_skip_queue_active.setOnClickListener(this)// skip_active
        btn_pause_queue.setOnClickListener(this)//  pause
        btn_pause_queue_active.setOnClickListener(this) //  pause_active
        btn_alert.setOnClickListener(this)//  alert
        ll_forward_queue.setOnClickListener(this)//  forward
        ll_recall_no_active.setOnClickListener(this)// no_recall

        btn_close_guide.setOnClickListener(this)//  close_guide
        btn_pause_queue_guide.setOnClickListener(this)// pause_queue_guide
        img_close_guide.setOnClickListener(this)//  imgClose_guide
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.btn_throw_queue -> { // btn_throw_queue
                // Throw opens its screen only when a queue is current and not paused. It passes
                // both the code and the display number.
                if(queue_code != "" && !is_pause){
                    intent = Intent(this@CallQueueActivity, ThrowQueueTypeActivity::class.java)
                    intent.putExtra("queue_code",queue_code)
                    intent.putExtra("queue_no",queue_no)
                    nextActivity(intent)
                }

                Timber.d("is_pause: $is_pause , throw queue_code: $queue_code")

            }
            R.id.btn_call_queue -> { // btn_call_queue
                // The called queue arrives in setStatus. The forward list is refreshed alongside
                // it.
                presenter.reqCallQueue(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
                presenter.reqForwardQueueList(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
            }
            R.id.ll_forward_queue -> { //  queue_transfer

                // Only one transfer dialog exists at a time. observableDismiss clears the field so
                // the next tap builds a new one. While it is open, setForwardQueueList pushes
                // fresh lists into it, and setCallForwardQueue dismisses it.
                if (dialogTransferQueueCustom == null) {

                    dialogTransferQueueCustom = DialogTransferQueueCustom(
                        this@CallQueueActivity,
                        lstForwardQueue,
                        is_have_queue,
                        queue_no,
                        queue_code
                    )
                    dialogTransferQueueCustom!!.showDialog(
                        View.OnClickListener {
                            run {
                                if (dialogTransferQueueCustom != null)
                                   dialogTransferQueueCustom!!.dialogDismiss()
                            }
                        }
                    )
                    if (dialogTransferQueueCustom != null) {
                        dialogTransferQueueCustom!!.observableDismiss = {
                            dialogTransferQueueCustom = null
                            Timber.d("observableDismiss")
                        }
                    }

                }

            }
            R.id.btn_queue_total -> { // total
                intent = Intent(this@CallQueueActivity, QueueTotalActivity::class.java)
                nextActivity(intent)
            }
            R.id.btn_appointment -> { // appointment
                intent = Intent(this@CallQueueActivity, AppointmentActivity::class.java)
                nextActivity(intent)
                // Opening appointments switches the bell icon to its off image.
                // showNotificationConfirmQueue switches it back on.
                img_appointment.setImageDrawable(ContextCompat.getDrawable(this@CallQueueActivity, R.drawable.img_notif_off_2x))

            }
            R.id.btn_alert -> { // alert
                intent = Intent(this@CallQueueActivity, QueueAppointmentActivity::class.java)
                nextActivity(intent)

            }
            R.id.tv_recommend -> { // recommend
                intent = Intent(this@CallQueueActivity, RecommendActivity::class.java)
                intent.putParcelableArrayListExtra("lstSuggestionService", lstSuggestionService)
                nextActivity(intent)

            }
            R.id.toggle_counter -> { // toogle
                // Asks for the opposite of the current state. The toggle is redrawn only when
                // checkOpenClose receives the server's answer.
                presenter.reqEnableCounter(prefs.userToken!!, prefs.counterCode!!, !open_close_flag)
            }
            R.id.ll_setting -> { //  setting
                intent = Intent(this@CallQueueActivity, SettingActivity::class.java)
                // Settings receives whether a queue is current and how many queues are paused.
                intent.putExtra("isHaveQueue", is_have_queue)
                intent.putExtra("lstPauseQueueSize", lstPauseQueue.size)
                nextActivity(intent)
            }
            R.id.btn_logout -> { //  logout
                // Logout is refused while a queue is current or any queue is paused, and the
                // close-queue dialog names that queue instead. Otherwise a confirm dialog is
                // created on each tap. Its confirm button shows the spinner and sends reqLogout,
                // and the answer arrives in logout().
                if(is_have_queue || lstPauseQueue.size > 0)
                    showDialogCloseQueue()
                else {
                    dialogLogoutMainCustom = DialogLogoutMainCustom(this@CallQueueActivity)
                    if (dialogLogoutMainCustom != null) {
                        dialogLogoutMainCustom!!.showDialog(
                            View.OnClickListener {
                                run {
                                    dialogLogoutMainCustom!!.dialogDismiss()

                                }
                            },
                            View.OnClickListener {
                                run {
                                    showProgress()
                                    presenter.reqLogout(prefs.userToken!!, prefs.counterCode!!)
                                    dialogLogoutMainCustom!!.dialogDismiss()

                                }
                            }
                        )
                    }
                }

            }
            R.id.btn_history -> { //  history
                intent = Intent(this@CallQueueActivity, HistoryActivity::class.java)
                nextActivity(intent)
            }
            R.id.ll_recall_active -> { //  recall
                // Uses queue_code without checking it. The active recall view becomes visible only
                // through the callbacks that show a current queue, and through
                // showDialogQueueIsComing when is_have_queue is true.
                presenter.reqReCallQueue(prefs.userToken!!,prefs.counterCode!!,queue_code)
            }
            R.id.btn_close_queue -> { //  btn_close_queue
                // Both dialog buttons clear the field, so the next tap opens a fresh confirm
                // dialog. Confirming sends reqCloseQueue, and success arrives in
                // showCloseQueueSuccess.
                if (dialogConfirmCloseQueue == null) {
                    dialogConfirmCloseQueue =
                        DialogConfirmCloseQueue(this@CallQueueActivity)
                    if (dialogConfirmCloseQueue != null) {
                        dialogConfirmCloseQueue!!.showDialog(
                            View.OnClickListener {
                                run {
                                    if (dialogConfirmCloseQueue != null)
                                        dialogConfirmCloseQueue!!.dialogDismiss()
                                    dialogConfirmCloseQueue = null
                                }
                            },
                            View.OnClickListener {
                                run {
                                    presenter.reqCloseQueue(prefs.userToken!!, prefs.counterCode!!, queue_code)
                                    if (dialogConfirmCloseQueue != null) {
                                        dialogConfirmCloseQueue!!.dialogDismiss()
                                    }
                                    dialogConfirmCloseQueue = null
                                }

                            }
                        )
                    }
                }

            }
            R.id.ll_skip_queue_active -> { //  btn_skip_queue
                // Skip acts only on a current, unpaused queue, and its result arrives in
                // setSkipQueue. Otherwise the close-queue dialog is shown.
                if(queue_code != "" && !is_pause)
                    presenter.reqSkipQueue(prefs.userToken!!,prefs.counterCode!!,queue_code)
                else showDialogCloseQueue()

            }

            R.id.btn_pause_queue -> {  //  btn_pause

                // Pausing first fetches the reasons. The dialog itself opens in
                // showDialogReasonPauseQueue.
                if (queue_code != ""){
                    presenter.reqReasonPauseQueue(prefs.userToken!!, prefs.language_master!!)
                }

            }
            R.id.btn_pause_queue_active -> { //  btn_pause_active
                // Resumes the current paused queue with an empty reason. The outcome arrives in
                // setPauseQueue.
                presenter.reqPauseQueue(prefs.userToken!!, prefs.counterCode!!, queue_code,  false,  "" )

            }

            // The start button and the guide's close icon re-enable the controls and load the page
            // data. They do not open the socket.
            R.id.btn_close_guide, R.id.img_close_guide -> { // on guide dialog start now
                rl_guide.visibility = View.GONE
                // Both flags are stored, so later starts skip the guide and take the logged-in
                // branch.
                prefs.firstInstallApp = false
                prefs.loginFlag = true
                setControlsEnabled(true)
                btn_call_queue.visibility = View.VISIBLE
                callService()
            }


        }

    }

    private fun showDialogCloseQueue() {

        var dialog: DialogCloseQueueCustom
        // Names the current queue. When there is none but some queues are paused, it names the
        // first paused one. Example: queue_no "" and two paused entries gives the first entry's
        // number. Both buttons only dismiss the dialog.
        if(queue_no == "" && lstPauseQueue.size>0)
            dialog = DialogCloseQueueCustom(this@CallQueueActivity,lstPauseQueue[0].queue_no)
        else
            dialog = DialogCloseQueueCustom(this@CallQueueActivity,queue_no)

        dialog.showDialog(
            View.OnClickListener { dialog.dialogDismiss() }
        ,View.OnClickListener { dialog.dialogDismiss() })

    }

    private fun getBundleExtra(extras: Bundle?) {
        if (extras != null) {
            try {
                // A check-in passed in the extras replaces the stored one.
                checkInResponse = extras.getSerializable("checkIn") as CheckInResponse?

                if(checkInResponse != null)
                    prefs.checkInResponse = checkInResponse

                forward_queue_no = extras.getString("forward_queue_no")
                Timber.d("forward_queue_no: $forward_queue_no")

                // Shows the success dialog only for a non-null, non-empty number: null and "" are
                // skipped.
                if(forward_queue_no != null && forward_queue_no != "" && forward_queue_no.isNullOrEmpty() == false){
                    showDialogForwardQueueSuccess(forward_queue_no!!)
                }

                Timber.d("check in: ${checkInResponse?.counter_code}, ${checkInResponse?.company_name}")

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }


    override fun setOnConnectListener(isConnected: Boolean) {

        // Swaps the queue area for the no-connection panel and mirrors the state in the header's
        // network indicator.
        if (isConnected){
            rl_have_queue.visibility = View.VISIBLE
            ll_no_connection.visibility = View.GONE
        }
        else {
            rl_have_queue.visibility = View.GONE
            ll_no_connection.visibility = View.VISIBLE
        }

        header_main.setStatusNetwork(isConnected)

    }

    override fun showSuccessfully() {
    }

    override fun showFail(message: String) {
        Timber.tag(TAG).e(message)

    }

    /**
     * Puts the screen into the no-current-queue state: both codes are cleared, the flags are
     * reset, the status image and text change, and throw is enabled.
     */
    override fun showErrorService7003(text: String) { // no_queue
        ll_no_queue.visibility = View.VISIBLE
        ll_have_queue.visibility = View.GONE

        tv_status_main.text = resources.getString(R.string.main_page_no_queue)
        queue_no = ""
        queue_code = ""
        is_have_queue = false
        isPauseQueue = false
        GlobalVar.isHaveQueue = is_have_queue
        img_status.setImageDrawable(ContextCompat.getDrawable(this@CallQueueActivity, R.drawable.img_no_queue_2x))
        Timber.e(text)
        btn_throw_queue.isEnabled = true
        btn_throw_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.visibility = View.VISIBLE
        btn_pause_queue_active.visibility = View.GONE
        ll_queue_status.setBackgroundResource(R.drawable.gray_3b_shadow_8)
        ll_service_name.setBackgroundResource(R.drawable.bg_gray_ef_15_radius)
    }

    override fun showErrorService7006() {
    }

    override fun showErrorService9006(text: String) {
    }

    override fun showErrorService9001() {
        // Returns to MainActivity with NEW_TASK and CLEAR_TOP, skips the transition animation, and
        // closes this screen.
        intent = Intent(this@CallQueueActivity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun showErrorService(text: String) {
    }

    override fun showErrorMessage(message: String) {
        Timber.tag(TAG).e(message)
    }

    override fun showProgress() {
        // The layout is set on every call, and the window fills the screen with a transparent
        // background so only the spinner shows.
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        val window = dialogLoadingProgressBar.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        dialogLoadingProgressBar.show()

        dialogLoadingProgressBar.show()
    }

    override fun hideProgress() {
        // Dismissing rather than only hiding lets the next showProgress reuse the same dialog
        // object.
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    override fun showLanguageMaster() {

    }

    override fun closeChangeLanguageDialog() {
    }

    override fun showSuggestionService(reqSuggestionServiceResponse: ReqSuggestionServiceResponse) {
        lstSuggestionService = reqSuggestionServiceResponse.lstSuggestionService as ArrayList<LstSuggestionService>
        // An empty list hides the whole recommend section. The title shows the count, for example
        // "(3)" for three services.
        if(lstSuggestionService.size == 0) {
            rl_recommend.visibility = View.GONE
        }else
            rl_recommend.visibility = View.VISIBLE

        tv_main_page_recommended_service.text = resources.getString(R.string.main_page_recommended_service) + " (${lstSuggestionService.size})"

        // The adapter shares the activity's list, which keeps tap positions valid for the detail
        // screen.
        recommendAdapter.items = lstSuggestionService
        recommendAdapter.notifyDataSetChanged()

    }

    override fun setAmtQueueService(reqAmountQueueByServiceResponse: AmountQueueByServiceResponse) {
        // Compares the server total with the number on screen. Example: 5 on screen and "7"
        // returned makes isNewQueue true, so is_queue_in_system becomes false and the next checkq
        // event may show the queue-coming dialog.
        var isNewQueue:Boolean = reqAmountQueueByServiceResponse.total_queue.toInt() > tv_amount_queue.text.toString().toInt()

        if(isNewQueue){
            is_queue_in_system = false
        }


        // On the first response after creation the flag is forced to true, overriding the
        // comparison above, so existing queues do not trigger the dialog.
        if(!isFirstCheckTotalQ){ // case first in main page
            isFirstCheckTotalQ = true
            is_queue_in_system = true
        }

        tv_amount_queue.text = reqAmountQueueByServiceResponse.total_queue

        // The booking count is kept from the stored check-in. This needs prefs.checkInResponse to
        // be non-null.
        setCheckInResponse(reqAmountQueueByServiceResponse.total_queue.toInt(),prefs.checkInResponse!!.amount_booking)
    }

    override fun showCloseQueueSuccess() {
        ll_no_queue.visibility = View.VISIBLE
        ll_have_queue.visibility = View.GONE

        ll_recall_no_active.visibility = View.VISIBLE
        ll_recall_active.visibility = View.GONE
        btn_call_queue.visibility = View.VISIBLE
        btn_close_queue.visibility = View.GONE
        ll_skip_queue_no_active.visibility = View.VISIBLE
        ll_skip_queue_active.visibility = View.GONE
        // After a close, a queue still counts as held when any queue is paused. This uses the
        // pause list from before the refresh below.
        is_have_queue = lstPauseQueue.isNotEmpty()
        GlobalVar.isHaveQueue = is_have_queue
        queue_code = ""
        queue_no = ""
        // Reloads forward, pause and count data so the banner, strip and totals reflect the close.
        // The spinner is hidden 200 ms later.
        presenter.reqForwardQueueList(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
        presenter.reqPauseQueueList(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
        Timber.d("reqAmountQueueByService 2")
        presenter.reqAmountQueueByService(prefs.userToken!!,"totalq", prefs.language_master!!)

        Handler().postDelayed({hideProgress()},200)

    }

    /**
     * The parameter shadows the field of the same name, so the field is written through this.
     */
    override fun checkOpenClose(open_close_flag: Boolean) {
        if (!open_close_flag){// status counter off
            toggle_counter.setBackgroundResource(R.drawable.img_counter_off_2x)
            tv_counter_off.visibility = View.VISIBLE
            tv_counter_on.visibility = View.INVISIBLE
            rl_stop_service.visibility = View.VISIBLE
            this.open_close_flag = false
        }else{ // status counter on
            toggle_counter.setBackgroundResource(R.drawable.img_counter_on_2x)
            tv_counter_off.visibility = View.INVISIBLE
            tv_counter_on.visibility = View.VISIBLE
            rl_stop_service.visibility = View.GONE
            this.open_close_flag = true
        }
        // Stored too, so onStart reads back the state the server now keeps.
        prefs.checkInResponse = prefs.checkInResponse?.also { it.open_close_flag = open_close_flag }
    }

    override fun setStatus(callQueueResponse: CallQueueResponse) {
        // Shows the queue just called: throw and pause are enabled, the action row switches to its
        // active views, and the response fields fill the card.
        btn_throw_queue.isEnabled = true
        btn_throw_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.visibility = View.VISIBLE
        btn_pause_queue_active.visibility = View.GONE
        ll_queue_status.setBackgroundResource(R.drawable.gray_3b_shadow_8)
        ll_service_name.setBackgroundResource(R.drawable.bg_gray_ef_15_radius)
        ll_no_queue.visibility = View.GONE
        ll_have_queue.visibility = View.VISIBLE

        ll_recall_no_active.visibility = View.GONE
        ll_recall_active.visibility = View.VISIBLE
        btn_call_queue.visibility = View.GONE
        btn_close_queue.visibility = View.VISIBLE
        ll_skip_queue_no_active.visibility = View.GONE
        ll_skip_queue_active.visibility = View.VISIBLE

        tv_queue_no_main.text = callQueueResponse.queue_no
        // Only the labels and their ": " separator are written here. No phone or user-type value
        // follows them.
        tv_phone.text =  resources.getString(R.string.main_page_phone) + ": "
        tv_user_type.text =  resources.getString(R.string.main_page_user_type) + ": "
        tv_level.text = callQueueResponse.level
        // An empty data_value is shown as "-".
        tv_data_value.text = if(callQueueResponse.data_value == "") "-" else callQueueResponse.data_value
        tv_customer_name.text = callQueueResponse.customer_name
        tv_service_name.text = callQueueResponse.service_name

        queue_code = callQueueResponse.queue_code
        queue_no = callQueueResponse.queue_no
        is_have_queue = true

        // A newly called queue is never paused. The spinner is hidden 200 ms later.
        is_pause  = false
        Timber.d("is_pause: $is_pause , queue_code: $queue_code")
        GlobalVar.isHaveQueue = is_have_queue
        Handler().postDelayed({hideProgress()},200)
    }

    override fun showDialogReasonPauseQueue(lstReasonList: ArrayList<LstReason>) {

        // Any open pause dialog is dismissed and replaced, so only the latest reasons are offered.
        if(dialogPauseQueueCustom != null){
            dialogPauseQueueCustom!!.dialogDismiss()
            dialogPauseQueueCustom = null
        }

        dialogPauseQueueCustom = DialogPauseQueueCustom(
            this@CallQueueActivity,
            lstReasonList,
            queue_no
        )
        dialogPauseQueueCustom!!.showDialog(
            View.OnClickListener {
                run {
                        dialogPauseQueueCustom!!.dialogDismiss()
                }
            },View.OnClickListener {
                run {
                    // The confirm button acts only once a reason is chosen: an empty reason keeps
                    // the dialog open. The chosen reason is kept for later strip resumes.
                    reason_desc = dialogPauseQueueCustom!!.getReasonDesc()
                    if(reason_desc != "") {
                        presenter.reqPauseQueue(prefs.userToken!!, prefs.counterCode!!,
                            queue_code, true, reason_desc)

                        dialogPauseQueueCustom!!.dialogDismiss()
                    }
                }
            }
        )
    }

    override fun logout() {
        // Clears both stored flags, opens MainActivity with a fade, and closes this screen.
        // addFlags(0) adds no flag.
        prefs.loginFlag = false
        prefs.logout = false
        intent = Intent(this@CallQueueActivity, MainActivity::class.java)
        intent.addFlags(0)
        fadeActivity(intent)
        finish()
    }

    override fun setCurrentQueue(reqCurrentQueueResponse: ReqCurrentQueueResponse) {

        is_have_queue = true
        GlobalVar.isHaveQueue = is_have_queue
        btn_throw_queue.isEnabled = true
        btn_throw_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        ll_no_queue_in_system
        ll_no_queue.visibility = View.GONE
        ll_have_queue.visibility = View.VISIBLE

        ll_recall_no_active.visibility = View.GONE
        ll_recall_active.visibility = View.VISIBLE
        btn_call_queue.visibility = View.GONE
        btn_close_queue.visibility = View.VISIBLE
        ll_skip_queue_no_active.visibility = View.GONE
        ll_skip_queue_active.visibility = View.VISIBLE

        tv_queue_no_main.text = reqCurrentQueueResponse.queue_no
        tv_phone.text =  resources.getString(R.string.main_page_phone) + ": "
        tv_user_type.text =  resources.getString(R.string.main_page_user_type) + ": "
        tv_level.text = reqCurrentQueueResponse.level
        tv_data_value.text = if(reqCurrentQueueResponse.data_value == "") "-" else reqCurrentQueueResponse.data_value
        tv_customer_name.text = reqCurrentQueueResponse.customer_name
        tv_service_name.text = reqCurrentQueueResponse.service_name

        queue_code = reqCurrentQueueResponse.queue_code
        queue_no = reqCurrentQueueResponse.queue_no
        hideProgress()
    }

    override fun setPauseQueueList(reqPauseQueueResponse: ReqPauseQueueResponse) {
        // The old list is cleared and then replaced by the response's list. GlobalVar.isHaveQueue
        // stays true when a queue is current or any queue is paused.
        lstPauseQueue.clear()
        lstPauseQueue = reqPauseQueueResponse.lstPauseQueue
        GlobalVar.isHaveQueue = is_have_queue || !lstPauseQueue.isEmpty()
        // An empty response hides the strip.
        if (reqPauseQueueResponse.lstPauseQueue.size > 0) {

            // With exactly one paused queue, the strip is hidden when that queue is the one now
            // shown. Example: current "A3" and paused ["A3"] leaves the strip invisible.
            if(reqPauseQueueResponse.lstPauseQueue.size == 1) {

                if (queue_no != reqPauseQueueResponse.lstPauseQueue[0].queue_no) {
                    ll_stop_queue.visibility = View.VISIBLE
                    pauseQueueAdapter.setItems(lstPauseQueue)
                    pauseQueueAdapter.notifyDataSetChanged()
                    recyclerPause.layoutManager =
                        LinearLayoutManager(recyclerPause.context, LinearLayoutManager.HORIZONTAL, false)

                    recyclerPause.adapter = pauseQueueAdapter
                } else
                    ll_stop_queue.visibility = View.INVISIBLE
            }else{
                ll_stop_queue.visibility = View.VISIBLE
                pauseQueueAdapter.setItems(lstPauseQueue)
                // With several paused queues, the entry matching the current number is removed
                // from the adapter's list. Example: current "A3" and paused ["A1","A3"] shows only
                // A1.
                if(queue_no != "") {
                    val index = lstPauseQueue.indexOfFirst {
                        it.queue_no == queue_no
                    }
                    if (index > -1) {
                        pauseQueueAdapter.getItems().removeAt(index)
                    }
                }
                pauseQueueAdapter.notifyDataSetChanged()
                // The layout manager and adapter are set again after every list change.
                recyclerPause.layoutManager =
                    LinearLayoutManager(recyclerPause.context, LinearLayoutManager.HORIZONTAL, false)

                recyclerPause.adapter = pauseQueueAdapter
            }


        } else ll_stop_queue.visibility = View.INVISIBLE

    }

    override fun noQueueTransaction() {
        // Drops all paused queues and hides their strip.
        lstPauseQueue.clear()
        ll_stop_queue.visibility = View.INVISIBLE

    }

    override fun setForwardQueueList(reqForwardQueueResponse: ReqForwardQueueResponse) {
        // The banner shows the last entry's number, source counter and reason, plus the list size.
        // An empty response only hides the banner, and lstForwardQueue keeps its previous
        // contents.
        if(reqForwardQueueResponse.lstForwardQueue.size > 0) {
            ll_forward_queue.visibility = View.VISIBLE
            lstForwardQueue = reqForwardQueueResponse.lstForwardQueue
            tv_queue_no_notif.text = reqForwardQueueResponse.lstForwardQueue.last().queue_no
            tv_queue_counter_name_title.text = reqForwardQueueResponse.lstForwardQueue.last().from_counter_name
            tv_reason_notif.text = reqForwardQueueResponse.lstForwardQueue.last().reason
            tv_forward_size.text = reqForwardQueueResponse.lstForwardQueue.size.toString()

            // A transfer dialog that is still open receives the new list.
            if (dialogTransferQueueCustom != null)
                dialogTransferQueueCustom!!.setAdapter(reqForwardQueueResponse.lstForwardQueue)

        }else
            ll_forward_queue.visibility = View.INVISIBLE

    }

    override fun setForwardQueueList7003() {
        // Hides the forward banner and leaves the stored list as it was.
        ll_forward_queue.visibility = View.INVISIBLE
    }

    override fun setPauseQueue(is_pause: Boolean, queue_code: String) {

        // Looks up the paused entry by the code from the server. The parameter shadows the
        // queue_code field, and -1 means it was not found. Example: paused codes ["X","Y"] and
        // code "Y" give position 1.
        position_pause = lstPauseQueue.indexOfFirst{
            it.queue_code == queue_code
        }
        Timber.d( "is pause queue: $is_pause")
        this.is_pause = is_pause

        // Paused: the card is dimmed and the resume button shows. Call becomes available again and
        // recall and skip switch to their inactive views, while the queue card stays visible.
        if(is_pause){
            ll_queue_status.setBackgroundResource(R.drawable.gray_3b_shadow_tran_8)
            ll_service_name.setBackgroundResource(R.drawable.gray_3b_shadow_tran_10)
            btn_pause_queue.visibility = View.GONE
            btn_pause_queue_active.visibility = View.VISIBLE
            btn_throw_queue.setBackgroundResource(R.drawable.gray_3b_tran_pause)
            //queue section
            ll_have_queue.visibility = View.VISIBLE
            ll_no_queue.visibility = View.GONE

            btn_call_queue.visibility = View.VISIBLE
            btn_close_queue.visibility = View.GONE
            ll_recall_no_active.visibility = View.VISIBLE
            ll_recall_active.visibility = View.GONE
            ll_skip_queue_no_active.visibility = View.VISIBLE
            ll_skip_queue_active.visibility = View.GONE


        }
        else {
            // Resumed: recall and skip become active. When the entry was found, its data refills
            // the card. When it was not found, only the layout switches and queue_code and
            // queue_no stay as they were.
            ll_recall_no_active.visibility = View.GONE
            ll_recall_active.visibility = View.VISIBLE
            ll_skip_queue_no_active.visibility = View.GONE
            ll_skip_queue_active.visibility = View.VISIBLE
            if(position_pause != -1)
                setDataFromQueuePause(lstPauseQueue[position_pause])
            else
                setDataFromQueuePause()
        }

        // Both outcomes reload the pause list and the waiting count.
        presenter.reqPauseQueueList(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
        Timber.d("reqAmountQueueByService 3")
        presenter.reqAmountQueueByService(prefs.userToken!!,"totalq", prefs.language_master!!)

    }

    override fun setSkipQueue() {
        // After a skip, the screen returns to the no-queue layout with lighter button backgrounds
        // and clears the codes. Only the count is reloaded, not the pause or forward lists.
        ll_no_queue.visibility = View.VISIBLE
        ll_have_queue.visibility = View.GONE
        btn_throw_queue.setBackgroundResource(R.drawable.gray_ef_shadow_15)
        btn_pause_queue.setBackgroundResource(R.drawable.gray_ef_shadow_15)
        ll_recall_no_active.visibility = View.VISIBLE
        ll_recall_active.visibility = View.GONE
        btn_call_queue.visibility = View.VISIBLE
        btn_close_queue.visibility = View.GONE
        ll_skip_queue_no_active.visibility = View.VISIBLE
        ll_skip_queue_active.visibility = View.GONE
        is_have_queue = false
        GlobalVar.isHaveQueue = is_have_queue
        queue_code = ""
        queue_no = ""
        presenter.reqAmountQueueByService(prefs.userToken!!,"totalq", prefs.language_master!!)
    }

    /**
     * The transfer dialog, if still open, is dismissed before the forwarded queue is shown as the
     * current queue.
     */
    override fun setCallForwardQueue(callForwardQueueResponse: CallForwardQueueResponse) {

        // The dismiss goes through the dialog's own dismiss handler, which is where
        // observableDismiss clears the field.
        dialogTransferQueueCustom?.dialogDismiss()

        ll_queue_status.setBackgroundResource(R.drawable.gray_3b_shadow_8)
        ll_service_name.setBackgroundResource(R.drawable.gray_3b_shadow_10)
        btn_pause_queue.visibility = View.VISIBLE
        btn_pause_queue_active.visibility = View.GONE
        btn_throw_queue.isEnabled = true
        btn_throw_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        ll_no_queue.visibility = View.GONE
        ll_have_queue.visibility = View.VISIBLE

        ll_recall_no_active.visibility = View.GONE
        ll_recall_active.visibility = View.VISIBLE
        btn_call_queue.visibility = View.GONE
        btn_close_queue.visibility = View.VISIBLE
        ll_skip_queue_no_active.visibility = View.GONE
        ll_skip_queue_active.visibility = View.VISIBLE

        tv_queue_no_main.text = callForwardQueueResponse.queue_no
        tv_phone.text =  resources.getString(R.string.main_page_phone) + ": "
        tv_user_type.text =  resources.getString(R.string.main_page_user_type) + ": "
        tv_level.text = callForwardQueueResponse.level
        tv_data_value.text = if(callForwardQueueResponse.data_value == "") "-" else callForwardQueueResponse.data_value
        tv_customer_name.text = callForwardQueueResponse.customer_name
        tv_service_name.text = callForwardQueueResponse.service_name

        queue_code = callForwardQueueResponse.queue_code
        queue_no = callForwardQueueResponse.queue_no
        // Taking a forwarded queue makes it the current, unpaused queue.
        is_have_queue = true
        is_pause = false
        GlobalVar.isHaveQueue = is_have_queue

        // Forward, pause and count data are reloaded after the switch.
        presenter.reqForwardQueueList(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
        presenter.reqPauseQueueList(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
        presenter.reqAmountQueueByService(prefs.userToken!!,"totalq", prefs.language_master!!)
    }

    override fun onResume() {
        super.onResume()
        // Redraws the header and toggle from the stored check-in on every resume.
        setView()
        val c = Date()
        // The date is formatted as day/month/year and compared as text with the stored one. Any
        // difference, including no stored value, sets prefs.logout, opens MainActivity and
        // finishes. finish() does not return from this method, so the lines below still run.
        val df = SimpleDateFormat("dd/M/yyyy")
        val formattedDate = df.format(c)

        if(prefs.currentDate != formattedDate){
            prefs.currentDate = formattedDate
            prefs.logout = true
            intent = Intent(this@CallQueueActivity, MainActivity::class.java)
            intent.addFlags(0)
            nextActivity(intent)
            finish()
        }
        setLanguageRestring(prefs.language_master!!)
        // Reloads after a pause or stop, but not on the first resume after creation, which onStart
        // already covered. The count is not requested here.
        if(!isCreate && prefs.loginFlag) {
            presenter.reqCurrentQueue(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
            presenter.reqForwardQueueList(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
            presenter.reqSuggestionService(prefs.userToken!! , prefs.language_master!! )
        }
        Timber.d( "onResume: $isCreate, ${prefs.loginFlag}")
    }

    override fun onPause() {
        super.onPause()
        // Makes the next onResume reload.
        isCreate = false
    }

    override fun onStop() {
        super.onStop()
        this.isCreate = false
        // Ends event handling and pinging while the screen is stopped. onStart builds both again.
        disposable?.dispose()
        disposableInterval?.dispose()
    }

    /**
     * Public so other code can close the transfer dialog. The field itself is cleared by the
     * dialog's observableDismiss.
     */
    fun closeTransferQueueDialog() {
        if(dialogTransferQueueCustom != null){
            dialogTransferQueueCustom!!.dialogDismiss()
        }
    }

    /**
     * Changes only the enabled state of these 16 views, not their visibility. The guide buttons,
     * the resume button and the inactive recall and skip views are left as they are.
     */
    private fun setControlsEnabled(isEnable:Boolean){
        if (isEnable){
            rl_main.isEnabled = true
            btn_queue_total.isEnabled = true
            btn_appointment.isEnabled = true
            btn_history.isEnabled = true
            btn_alert.isEnabled = true
            btn_logout.isEnabled = true
            ll_setting.isEnabled = true
            toggle_counter.isEnabled = true
            btn_throw_queue.isEnabled = true
            btn_pause_queue.isEnabled = true
            ll_forward_queue.isEnabled = true
            recyclerPause.isEnabled = true
            btn_call_queue.isEnabled = true
            btn_close_queue.isEnabled = true
            ll_recall_active.isEnabled = true
            ll_skip_queue_active.isEnabled = true

        }else{
            rl_main.isEnabled =false
            btn_queue_total.isEnabled = false
            btn_appointment.isEnabled = false
            btn_history.isEnabled = false
            btn_alert.isEnabled = false
            btn_logout.isEnabled = false
            ll_setting.isEnabled = false
            toggle_counter.isEnabled = false
            btn_throw_queue.isEnabled = false
            btn_pause_queue.isEnabled = false
            ll_forward_queue.isEnabled = false
            recyclerPause.isEnabled = false
            btn_call_queue.isEnabled = false
            btn_close_queue.isEnabled = false
            ll_recall_active.isEnabled = false
            ll_skip_queue_active.isEnabled = false

        }
    }

    //-----------------------------------------------socket-----------------------------------------

    private fun observableSocket() {

        // The socket client uses 60-second read and connect timeouts and logs full bodies.
        val okHttpClient = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .build()

        // The connection URL is built from the board token, user token, counter code and language,
        // all read with !!.
        val url = BaseUrl.param(prefs.boardToken!!,prefs.userToken!!,prefs.counterCode!!,prefs.language_master!!)

        Timber.d("observable socket url: $url")

        // A new client is built on every call, and the repository wraps its socket.
        scarletClient = ScarletClient(application,
            okHttpClient,
            url
        )

        webSocketRepository = WebSocketRepository(scarletClient!!.webSocket)

        // Any earlier subscription is disposed before resubscribing, so only one handler receives
        // events.
        if (disposable != null) disposable!!.dispose()
        // Connects on an IO thread and handles every event on the main thread. Stream errors are
        // only logged.
        disposable = webSocketRepository!!.observeWebSocket()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ webSocket ->
                Timber.tag("okhttp").e(webSocket.toString())
                when (webSocket) {
                    is WebSocket.Event.OnConnectionOpened<*> -> {

                        Timber.tag(TAG).e("connectOpen")

                    }
                    is WebSocket.Event.OnMessageReceived -> {

                        // Only text messages are read.
                        val value = (webSocket.message as Message.Text).value
                        Timber.tag(TAG).d("value : " + (webSocket.message as Message.Text).value)
                        try {

                            // "PONG" is only logged, and "logout" sends reqLogout. Every text,
                            // these included, then goes through all four parses below, so the
                            // surrounding catch handles texts that are not JSON.
                            if (value == "PONG")
                                Timber.tag(TAG).d("value_pong : " + (webSocket.message as Message.Text).value)
                            else if (value == "logout") {
                                presenter.reqLogout(prefs.userToken!!, prefs.counterCode!!
                                )

                                Timber.tag(TAG).d("value_logout : " + (webSocket.message as Message.Text).value)
                            }
                            // Each text is parsed as all four event types. Only the type whose
                            // event_command matches acts. Example: a message with event_command
                            // "totalq" reaches setTotalQ only.
                            var totalq = value.jsonToObject(TotalQ::class.java)
                            if(totalq != null && totalq.event_command == "totalq"){

                                setTotalQ(totalq.event_command,totalq.total_queue,totalq.appointment_queue)

                            }

                            var forwardq = value.jsonToObject(ForwardQ::class.java)
                            if(forwardq != null && forwardq.event_command == "forwardq"){

                                setForwardQ(forwardq.event_command,forwardq.queue_code,forwardq.queue_no_text,forwardq.from_counter_name,forwardq.to_counter_name,forwardq.reason)

                            }

                            var confirmq = value.jsonToObject(ConfirmQ::class.java)
                            if(confirmq != null && confirmq.event_command == "confirmq"){
                                setConfirmQ(confirmq.event_command,confirmq.queue_no_text,confirmq.reserve_time)
                            }

                            var checkq = value.jsonToObject(CheckQ::class.java)
                            if(checkq != null && checkq.event_command == "checkq"){
                                setCheckQ(checkq.event_command,checkq.have_queue)
                            }

                        } catch (e: Exception) {
                            Timber.tag(TAG).e(e)
                        }

                    }
                    is WebSocket.Event.OnConnectionClosed -> Timber.tag("okhttp").e("close")
                    is WebSocket.Event.OnConnectionFailed -> {
                    }
                    else -> {}
                }
            }, { t ->
                Timber.tag("okhttp").e("Throwable: ${t.localizedMessage}")
            })
    }

    /**
     * Unlike setAmtQueueService, this updates the booking count too. Example: 4 on screen and
     * totalQueue 6 clears is_queue_in_system, so a following checkq event can show the
     * queue-coming dialog.
     */
    private fun setTotalQ(event_command: String, totalQueue: Int, appointmentQueue: Int) {
        runOnUiThread {
            var isNewQueue = totalQueue > tv_amount_queue.text.toString().toInt()
            if(isNewQueue){
                is_queue_in_system = false
            }
            tv_amount_queue.text = totalQueue.toString()
            tv_amount_booking.text = appointmentQueue.toString()
            // The new counts are stored in the check-in kept in prefs.
            setCheckInResponse(totalQueue,appointmentQueue)
        }
    }

    /**
     * Only the number, source counter and reason are used. The other parameters are accepted but
     * ignored.
     */
    private fun setForwardQ(event_command: String, queue_code: String, queue_no_text: String, from_counter_name: String, to_counter_name: String, reason: String) {
        runOnUiThread {
            showNotificationForwardQueue(queue_no_text,from_counter_name,reason)
        }
    }

    private fun setConfirmQ(event_command: String, queue_no_text: String, reserve_time: String) {
        runOnUiThread {
            showNotificationConfirmQueue(queue_no_text,reserve_time)
        }
    }

    /**
     * A checkq event decides whether the queue-coming dialog shows.
     */
    private fun setCheckQ(event_command: String, have_queue: Boolean) {
        runOnUiThread {
            showDialogQueueIsComing(have_queue)
        }
    }

    /**
     * While false, timer ticks still advance but no PING is sent.
     */
    var isSendPing = true
    private fun pingSocket(){

        // The last tick handled. Starting at -1 lets the first tick, number 0, pass.
        var interval: Long = -1
        // Ticks every Constant.PING_SOCKET_SECONDS seconds and is delivered on the main thread.
        val intervalPingSocket = Flowable
            .interval(Constant.PING_SOCKET_SECONDS, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val pingSocketSubscriber = Consumer<Long> {
            if(it > interval){
                if(isSendPing)
                {
                    // Sends the text "PING" over the socket and posts a PingState with the current
                    // time in milliseconds on the default EventBus.
                    webSocketRepository?.sendText("PING")
                    EventBus.getDefault().post(PingState("PING",System.currentTimeMillis()))
                }
                interval = it
            }
        }
        // The subscription is kept so onStop can dispose it. Each onStart starts a new timer
        // counting from 0.
        disposableInterval = intervalPingSocket.subscribe(pingSocketSubscriber, { t ->
            Timber.tag(TAG).e("Throwable: ${t.localizedMessage}")
        })
    }

    /**
     * Reached from getBundleExtra with the number of a queue just forwarded. It shows the success
     * dialog, drops the current queue, switches to the no-queue layout, and reloads the current
     * queue and forward list when logged in.
     */
    private fun showDialogForwardQueueSuccess(forward_queue_no:String) {
        var dialog = DialogForwardQueueSuccessCustom(this@CallQueueActivity,forward_queue_no)
        dialog.showDialog()

        queue_no = ""
        queue_code = ""

        ll_no_queue.visibility = View.VISIBLE
        ll_have_queue.visibility = View.GONE

        ll_recall_no_active.visibility = View.VISIBLE
        ll_recall_active.visibility = View.GONE
        btn_call_queue.visibility = View.VISIBLE
        btn_close_queue.visibility = View.GONE
        ll_skip_queue_no_active.visibility = View.VISIBLE
        ll_skip_queue_active.visibility = View.GONE
        is_have_queue = false
        GlobalVar.isHaveQueue = is_have_queue

        if(prefs.loginFlag) {
            presenter.reqCurrentQueue(
                prefs.userToken!!,
                prefs.counterCode!!,
                prefs.language_master!!
            )
            presenter.reqForwardQueueList(
                prefs.userToken!!,
                prefs.counterCode!!,
                prefs.language_master!!
            )
        }
    }


    /**
     * Fills the card and sets the fields from a paused entry, making it the current queue with
     * throw and pause enabled.
     */
    private fun setDataFromQueuePause(pauseQueue: LstPauseQueue) {

        btn_throw_queue.isEnabled = true
        btn_throw_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.visibility = View.VISIBLE
        btn_pause_queue_active.visibility = View.GONE
        ll_queue_status.setBackgroundResource(R.drawable.gray_3b_shadow_8)
        ll_service_name.setBackgroundResource(R.drawable.bg_gray_ef_15_radius)
        ll_no_queue.visibility = View.GONE
        ll_have_queue.visibility = View.VISIBLE

        ll_recall_no_active.visibility = View.GONE
        ll_recall_active.visibility = View.VISIBLE
        btn_call_queue.visibility = View.GONE
        btn_close_queue.visibility = View.VISIBLE
        ll_skip_queue_no_active.visibility = View.GONE
        ll_skip_queue_active.visibility = View.VISIBLE

        tv_queue_no_main.text = pauseQueue.queue_no
        tv_phone.text =  resources.getString(R.string.main_page_phone) + ": "
        tv_user_type.text =  resources.getString(R.string.main_page_user_type) + ": "
        tv_level.text = pauseQueue.level
        tv_data_value.text = if(pauseQueue.data_value == "") "-" else pauseQueue.data_value
        tv_customer_name.text = pauseQueue.customer_name
        tv_service_name.text = pauseQueue.service_name

        queue_code = pauseQueue.queue_code
        queue_no = pauseQueue.queue_no
        is_have_queue = true
        GlobalVar.isHaveQueue = is_have_queue
    }

    /**
     * Switches only the layout to the active-queue state. The codes, is_have_queue and the card
     * text are left unchanged.
     */
    private fun setDataFromQueuePause() {

        btn_throw_queue.isEnabled = true
        btn_throw_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.setBackgroundResource(R.drawable.gray_3b_shadow_15)
        btn_pause_queue.visibility = View.VISIBLE
        btn_pause_queue_active.visibility = View.GONE
        ll_queue_status.setBackgroundResource(R.drawable.gray_3b_shadow_8)
        ll_service_name.setBackgroundResource(R.drawable.bg_gray_ef_15_radius)
        ll_no_queue.visibility = View.GONE
        ll_have_queue.visibility = View.VISIBLE

        ll_recall_no_active.visibility = View.GONE
        ll_recall_active.visibility = View.VISIBLE
        btn_call_queue.visibility = View.GONE
        btn_close_queue.visibility = View.VISIBLE
        ll_skip_queue_no_active.visibility = View.GONE
        ll_skip_queue_active.visibility = View.VISIBLE

    }

    private fun showNotificationForwardQueue (queue_no_text: String, from_counter_name: String, reason: String) {
        // The toast shows only when both the number and the source counter are non-empty. The
        // forward list is reloaded either way.
        if (queue_no_text.length > 0 && from_counter_name.length > 0) {
            val myToast = Toast(this)
            myToast.setDuration(Toast.LENGTH_LONG)
            val inflate = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.notification_forward_custom, null)
            val tvQNo = inflate.findViewById<View>(R.id.tv_title) as TextView
            val tvReason = inflate.findViewById<View>(R.id.tv_reason) as TextView
            val tvTimer = inflate.findViewById<View>(R.id.tv_time) as TextView

            // The title reads as source counter, transfer label, then queue number, and the timer
            // line is a fixed string.
            tvQNo.text = "$from_counter_name ${resources.getString(R.string.main_page_transfer_queue)} $queue_no_text"
            tvReason.text = reason
            tvTimer.text = resources.getString(R.string.main_page_seconds)

            myToast.view = inflate
            // A long custom toast, pinned to the top across the full width and 30 px down.
            myToast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 30)
            myToast.show()

        }
        presenter.reqForwardQueueList(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
    }

    private fun showNotificationConfirmQueue (queue_no_text: String, reserve_time:String) {

        val context = this@CallQueueActivity

        val myToast = Toast(context)
        myToast.setDuration(Toast.LENGTH_LONG)
        val inflate = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.notification_confirm_custom, null)
        val tvQNo = inflate.findViewById<View>(R.id.tv_title_confirm) as TextView
        val tvReserveTime = inflate.findViewById<View>(R.id.tv_reseve_time) as TextView
        val tvTimer = inflate.findViewById<View>(R.id.tv_time_confirm) as TextView

        // The title is the queue number, followed by the confirm label and the reserve time.
        tvQNo.text = queue_no_text
        tvReserveTime.text = "${resources.getString(R.string.main_page_confirm_appointment)} : $reserve_time"
        tvTimer.text = resources.getString(R.string.main_page_seconds)

        myToast.view = inflate
        myToast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 30)
        myToast.show()

        // Turns the appointment bell on. Opening appointments turns it off.
        img_appointment.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_notif_on_2x))
    }

    private fun showDialogQueueIsComing(have_queue:Boolean) {

        // When a queue is waiting, the screen changes only if none is current and the waiting flag
        // is still clear. It then shows "please call", clears the codes, sets the flag, and opens
        // the dialog unless one is already open.
        if(have_queue){
            if (!is_queue_in_system) {
                if(!is_have_queue) {
                    ll_no_queue.visibility = View.VISIBLE
                    ll_have_queue.visibility = View.GONE

                    tv_status_main.text = resources.getString(R.string.main_page_please_call_queue)
                    queue_no = ""
                    queue_code = ""

                    img_status.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@CallQueueActivity,
                            R.drawable.img_call_queue_2x
                        )
                    )

                    // Setting the flag stops repeat checkq events from reopening the dialog. It
                    // reopens only after the total grows or a checkq event reports no queue.
                    is_queue_in_system = true
                    if(dialogQueueIsComingCustom == null){
                        dialogQueueIsComingCustom = DialogQueueComingCustom(this@CallQueueActivity)
                        dialogQueueIsComingCustom!!.showDialog(View.OnClickListener {
                            dialogQueueIsComingCustom!!.dialogDismiss()
                            dialogQueueIsComingCustom = null

                        })
                    }

                }
            }
        }
        else {
            // When none is waiting and none is current, the screen goes back to the no-queue state
            // and the waiting flag is cleared.
            if(!is_have_queue){
                ll_recall_no_active.visibility = View.VISIBLE
                ll_recall_active.visibility = View.GONE
                ll_skip_queue_no_active.visibility = View.VISIBLE
                ll_skip_queue_active.visibility = View.GONE
                ll_no_queue.visibility = View.VISIBLE
                ll_have_queue.visibility = View.GONE
                tv_status_main.text = resources.getString(R.string.main_page_no_queue)
                queue_no = ""
                queue_code = ""
                is_queue_in_system = false
                img_status.setImageDrawable(ContextCompat.getDrawable(this@CallQueueActivity, R.drawable.img_no_queue_2x))
            }
            else{
                // When a queue is current, only recall and skip are made active again.
                ll_recall_no_active.visibility = View.GONE
                ll_recall_active.visibility = View.VISIBLE
                ll_skip_queue_no_active.visibility = View.GONE
                ll_skip_queue_active.visibility = View.VISIBLE
            }
        }

    }

    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true
       Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

        // Clears the flag after 2000 ms, so a later back press starts over.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    private fun setCheckInResponse(amount_queue: Int, amount_booking: Int) {
        // Builds a new check-in from the stored one with the two counts replaced.
        // prefs.checkInResponse must be non-null. Only the fields assigned below are copied, and
        // any other field keeps its constructor default.
        checkInResponse = CheckInResponse()
        if(checkInResponse != null)
            checkInResponse!!.counter_code = prefs.checkInResponse!!.counter_code

        if(checkInResponse != null)
            checkInResponse!!.counter_name = prefs.checkInResponse!!.counter_name

        if(checkInResponse != null)
            checkInResponse!!.company_name = prefs.checkInResponse!!.company_name

        if(checkInResponse != null)
            checkInResponse!!.counter_location_name = prefs.checkInResponse!!.counter_location_name

        if(checkInResponse != null)
            checkInResponse!!.open_close_flag = prefs.checkInResponse!!.open_close_flag

        if(checkInResponse != null)
            checkInResponse!!.staff_name = prefs.checkInResponse!!.staff_name

        if(checkInResponse != null)
            checkInResponse!!.amount_queue = amount_queue

        if(checkInResponse != null)
            checkInResponse!!.amount_booking = amount_booking

        // Replaces the stored check-in, which setView and onStart read.
        prefs.checkInResponse = checkInResponse
    }

    companion object {
        /**
         * Tag passed to Timber for this screen's logs.
         */
        const val TAG = "CallQueueActivity"
    }
}
