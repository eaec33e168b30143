/*
 * Forwards one queue entry to another counter. On creation it reads queue_code and queue_no from
 * the launching intent, prepares a loading dialog, asks the presenter for the counters this queue
 * can be forwarded to, and starts with the OK button disabled. The presenter returns the counters
 * through setTypeForwardQueue, which either fills the recycler or shows an empty-state layout.
 * Tapping a row stores that counter's code and staff id and enables OK. Tapping OK sends the
 * forward request with the typed reason, and success opens CallQueueActivity with the queue
 * number, so row taps, OK taps and presenter callbacks all share to_counter_code, to_staff_id,
 * lstCounter and isClick.
 */
package com.mivovel.counter.counterservice.activity.throw_queue_chanel.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.throw_queue_chanel.adapter.ThrowQueueSelectCounterAdapter
import com.mivovel.counter.counterservice.activity.throw_queue_chanel.datasource.ThrowQueueChanelInteractor
import com.mivovel.counter.counterservice.activity.throw_queue_chanel.presenter.ThrowQueueChanelContractor
import com.mivovel.counter.counterservice.activity.throw_queue_chanel.presenter.ThrowQueueChanelPresenter
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.RecyclerItemClickListener
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.LstCounterForwardModel
import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse
import com.thekhaeng.pushdownanim.PushDownAnim
import kotlinx.android.synthetic.main.activity_throw_queue_chanel.*

import timber.log.Timber

class ThrowQueueChanelActivity : BaseActivity(), ThrowQueueChanelContractor.View, OnCreateListener,
    View.OnClickListener {


    companion object {
        const val TAG = "ThrowQueueChanel"
    }

    /**
     * Set on the OK tap that sends a forward request, cleared when it fails.
     */
    private var isClick = false
    /**
     * Staff id of the chosen counter row; it stays 0 until a row is tapped and is sent with
     * to_counter_code in the forward request.
     */
    private var to_staff_id: Int = 0
    /**
     * Built on first use, which happens in init(), after setContentView has run.
     */
    private val presenter: ThrowQueueChanelPresenter by lazy {
        ThrowQueueChanelPresenter(
            this, this,
            ThrowQueueChanelInteractor()
        )
    }
    private val prefs: Prefs by lazy {
        Prefs(this)
    }
    /**
     * One dialog instance serves every showProgress and hideProgress call.
     */
    private val dialogLoadingProgressBar: Dialog by lazy {
        Dialog(this)
    }

    private var throwQueueSelectCounterAdapter: ThrowQueueSelectCounterAdapter =
        ThrowQueueSelectCounterAdapter()

    private var queue_code: String = ""
    private var queue_no: String = ""
    private var to_counter_code: String = ""
    /**
     * Counters from the latest setTypeForwardQueue call; row taps index into it by position, so it
     * must hold the same items in the same order as the adapter.
     */
    private var lstCounter: ArrayList<LstCounterForwardModel> = arrayListOf()

    /**
     * The base class handles the connectivity change first, then the header's network indicator is
     * updated.
     */
    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        header.setStatusNetwork(isConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_throw_queue_chanel)

        // getBundleExtra must run before init() and setView(), because init sends queue_code to
        // the presenter and setView puts queue_no in the title; with no extras, both stay "".
        getBundleExtra()
        init()
        setView()
        setListener()
    }

    override fun init() {
        PushDownAnim.setPushDownAnimTo(btn_ok_throw_queue_chanel)
            .setScale(PushDownAnim.MODE_SCALE, 0.89f)

        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        val window = dialogLoadingProgressBar.window
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        }

        // Asks for the counters this queue can go to; the answer arrives in setTypeForwardQueue.
        // Each !! throws if that preference is null.
        presenter.reqTypeForwardQueue(
            prefs.userToken!!,
            queue_code,
            prefs.language_master!!,
            prefs.counterCode!!
        )

        // A row tap styles and enables OK, copies the counter code and staff id from lstCounter at
        // that position, and marks the row selected in the adapter. For example, tapping position
        // 2 stores lstCounter[2].counter_code and lstCounter[2].staff_id.
        recyclerChanel.addOnItemTouchListener(
            RecyclerItemClickListener(
                this,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        btn_ok_throw_queue_chanel.background =
                            resources.getDrawable(R.drawable.blue_shadow_15_cfa)
                        tv_ok_throw_queue_chanel.setTextColor(resources.getColor(R.color.white))
                        btn_ok_throw_queue_chanel.isEnabled = true
                        to_counter_code = lstCounter[position].counter_code
                        to_staff_id = lstCounter[position].staff_id
                        Log.e(TAG,"to_counter_code: $to_counter_code to_staff_id $to_staff_id")
                        throwQueueSelectCounterAdapter.setIndex(position)
                    }
                })
        )
    }

    /**
     * Starting state: the title is the transfer label, a space, then queue_no, and OK stays gray
     * and disabled until a row is tapped.
     */
    override fun setView() {
        tv_title_name.text = resources.getString(R.string.transfer_by_counter_page_transfer) + " " + queue_no
        btn_ok_throw_queue_chanel.background = resources.getDrawable(R.drawable.gray_shadow_15_ef)
        tv_ok_throw_queue_chanel.setTextColor(resources.getColor(R.color.counter_black_7e))
        btn_ok_throw_queue_chanel.isEnabled = false
    }

    override fun setListener() {
        btn_back.setOnClickListener(this)
        btn_ok_throw_queue_chanel.setOnClickListener(this)
        edt_reason_chanel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v!! throws if a null view is passed. A click on edt_reason_chanel matches no branch, so
        // it does nothing here.
        when (v!!.id) {
            R.id.btn_back -> {
                previousActivity()
            }
            R.id.btn_ok_throw_queue_chanel -> {
                // Empty to_counter_code means no counter row has been picked yet. isClick blocks a
                // second forward request from repeated taps until a failure clears it.
                if (to_counter_code != "" && !isClick) {
                    isClick = true
                    // The reason sent is whatever edt_reason_chanel holds at the moment of the
                    // tap.
                    presenter.reqForwardQueue(
                        prefs.userToken!!,
                        prefs.counterCode!!,
                        queue_code,
                        to_counter_code,
                        to_staff_id,
                        "",
                        edt_reason_chanel.text.toString()
                    )
                }
            }
        }
    }

    /**
     * toggleSoftInput switches the keyboard's state, so if the keyboard is already showing, this
     * call hides it.
     */
    fun showKeyboard(mContext: Context) {
        val inputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }


    /**
     * OnCreate
     * */
    private fun getBundleExtra() {
        val extras = intent.extras
        if (extras != null) {
            // If the intent has no extras, queue_code and queue_no keep their "" defaults.
            queue_code = extras.getString("queue_code")
            queue_no = extras.getString("queue_no")
            Timber.e(queue_code)
        }
    }

    override fun showProgress() {
        dialogLoadingProgressBar.show()

    }

    /**
     * onDestroy also calls this, so the dialog is closed along with the activity.
     */
    override fun hideProgress() {
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    override fun showErrorService(text: String) {
    }

    override fun showErrorService9006(text: String) {
    }

    override fun showErrorMessage(message: String) {
    }

    /**
     * Only this callback clears isClick, which lets the user tap OK again after a failed forward.
     */
    override fun showFail(message: String) {
        isClick = false
    }

    override fun showSuccessfully() {
    }

    override fun forwardQueueSuccess() {
        // Replaces the activity's intent with one for CallQueueActivity and passes queue_no under
        // forward_queue_no.
        intent = Intent(this, CallQueueActivity::class.java)
        intent.putExtra("forward_queue_no", queue_no)
        nextActivity(intent)
    }

    /**
     * A non-empty list hides ll_no_counter_chanel and shows the recycler, and an empty list does
     * the reverse. Every call sets the layout manager and adapter again.
     */
    override fun setTypeForwardQueue(reqTypeForwardQueueResponse: ReqTypeForwardQueueResponse) {
        lstCounter = reqTypeForwardQueueResponse.lstCounter
        if (lstCounter.size > 0) {
            ll_no_counter_chanel.visibility = View.GONE
            recyclerChanel.visibility = View.VISIBLE
        } else {
            ll_no_counter_chanel.visibility = View.VISIBLE
            recyclerChanel.visibility = View.GONE
        }
        throwQueueSelectCounterAdapter.items = lstCounter
        throwQueueSelectCounterAdapter.notifyDataSetChanged()
        recyclerChanel.layoutManager = LinearLayoutManager(
            recyclerChanel.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerChanel.adapter = throwQueueSelectCounterAdapter
    }

    override fun showLanguageMaster() {
    }


    override fun closeChangeLanguageDialog() {

    }

    override fun onDestroy() {
        super.onDestroy()
        isClick = false
        // Resets the pending-request flag, detaches this view from the presenter, then closes the
        // loading dialog.
        presenter.detachView()
        hideProgress()
    }

}
