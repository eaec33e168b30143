/*
 * Shows the choice of how to forward one queue ticket, by channel or by service type, and loads
 * the forwarding options from the server when the screen opens. The queue code and number come
 * from intent extras, and the presenter's request fills lstService and lstCounter through
 * setTypeForwardQueue. The service-type button then passes lstService on to ForwardQueueActivity.
 * The presenter shows and hides a loading dialog around the request, and onDestroy dismisses it
 * again.
 */
package com.mivovel.counter.counterservice.activity.throw_queue_type.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.forward.ForwardQueueActivity
import com.mivovel.counter.counterservice.activity.throw_queue_chanel.ui.ThrowQueueChanelActivity
import com.mivovel.counter.counterservice.activity.throw_queue_type.datasource.ThrowQueueTypeInteractor
import com.mivovel.counter.counterservice.activity.throw_queue_type.presenter.ThrowQueueTypeContractor
import com.mivovel.counter.counterservice.activity.throw_queue_type.presenter.ThrowQueueTypePresenter
import com.mivovel.counter.counterservice.customview.HeaderView
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.LstCounterForwardModel
import com.mivovel.counter.counterservice.model.response.LstServiceModel
import com.mivovel.counter.counterservice.model.response.ReqTypeForwardQueueResponse

import timber.log.Timber

class ThrowQueueTypeActivity : BaseActivity(), ThrowQueueTypeContractor.View, OnCreateListener,View.OnClickListener{

    /**
     * Both default to empty but become null if the extras bundle exists without these keys, since
     * getString then returns null.
     */
    private var queue_code: String? = ""
    private var queue_no: String? = ""

    /**
     * These stay empty until a successful response arrives, so a tap before then forwards an empty
     * list.
     */
    private var lstService : ArrayList<LstServiceModel> = ArrayList()
    private var lstCounter : ArrayList<LstCounterForwardModel> = ArrayList()

    /**
     * Created on first access; init gives it its layout before the presenter's first showProgress.
     */
    private val dialogLoadingProgressBar: Dialog by lazy {
        Dialog(this)
    }

    private val presenter : ThrowQueueTypePresenter by lazy {
        ThrowQueueTypePresenter(this,this,ThrowQueueTypeInteractor())
    }

    private val prefs: Prefs by lazy {
        Prefs(this)
    }

    /**
     * Mirrors each connectivity change onto the header's network indicator.
     */
    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)

        findViewById<HeaderView>(R.id.header).setStatusNetwork(isConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_throw_queue_type)

        // Must run before init, which sends queue_code in the request.
        getBundleExtra()

        init()
        setView()
        setListener()
    }

    override fun init() {

        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        dialogLoadingProgressBar.window?.let { window ->
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        }

        // Requires the stored token, language and counter code plus the queue_code extra to be
        // non-null; each !! throws otherwise.
        presenter.reqTypeForwardQueue(prefs.userToken!!,queue_code!!,prefs.language_master!!,prefs.counterCode!!)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the request so the presenter stops calling this activity after it is destroyed,
        // and takes down the loading dialog that its reply would have hidden.
        presenter.detachView()
        hideProgress()
    }

    override fun setView() {
        // For example, with queue_no A012 the title becomes the transfer text, a space and A012; a
        // null queue_no prints as the text null.
        findViewById<TextView>(R.id.tv_title_name).text = resources.getString(R.string.transfer_by_service_page_transfer) +" "+ queue_no
    }

    override fun setListener() {
        findViewById<RelativeLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btn_chanel_counter).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btn_type_counter).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btn_back -> {
                previousActivity()
            }
            R.id.btn_chanel_counter -> {
                // Assigns the activity's own intent property, replacing the one that started this
                // screen, before handing it to nextActivity.
                intent = Intent(this, ThrowQueueChanelActivity::class.java)
                intent.putExtra("queue_code", queue_code)
                intent.putExtra("queue_no",queue_no)
                nextActivity(intent)
            }
            R.id.btn_type_counter -> {
                intent = Intent(this, ForwardQueueActivity::class.java)
                intent.putExtra("lstService",lstService)
                intent.putExtra("queue_code",queue_code)
                intent.putExtra("queue_no",queue_no)
                nextActivity(intent)
            }
        }
    }

    private fun getBundleExtra() {
        val extras: Bundle? = intent.extras
        if (extras != null) {
            queue_code = extras.getString("queue_code")
            queue_no = extras.getString("queue_no")
            Timber.e(queue_code)
        }
    }

    override fun showProgress() {
        dialogLoadingProgressBar.show()
    }

    /**
     * Calling hide and then dismiss removes the dialog; calling this when the dialog is not
     * showing, as onDestroy may, has no visible effect.
     */
    override fun hideProgress() {
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    /**
     * This and the other error and notice callbacks below take no action on this screen, so
     * failures reported by the presenter show nothing here.
     */
    override fun showErrorService(text: String) {

    }

    override fun showErrorService9006(text: String) {

    }

    override fun showErrorMessage(message: String) {

    }

    override fun showFail(message: String) {

    }

    override fun showLanguageMaster() {

    }

    override fun closeChangeLanguageDialog() {

    }

    override fun showSuccessfully() {

    }

    /**
     * Replaces both lists with the response's own lists, so the service button forwards the latest
     * server data.
     */
    override fun setTypeForwardQueue(reqTypeForwardQueueResponse: ReqTypeForwardQueueResponse) {
        lstCounter = reqTypeForwardQueueResponse.lstCounter
        lstService = reqTypeForwardQueueResponse.lstService
    }
}
