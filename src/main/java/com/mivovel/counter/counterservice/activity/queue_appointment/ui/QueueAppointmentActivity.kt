/*
 * Shows the appointment queue screen. On creation it sets up a loading dialog, asks the presenter
 * for counts of type appointmentq in the stored language, and binds an adapter to a vertical list.
 * When a successful response arrives, setAmtQueueService writes the total into the title and puts
 * the response's list into the same adapter. The presenter drives the loading dialog through
 * showProgress and hideProgress, and onDestroy hides the dialog and detaches the presenter so a
 * late response is dropped. Connectivity changes reported by the base activity are copied to the
 * header view.
 */
package com.mivovel.counter.counterservice.activity.queue_appointment.ui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.queue_appointment.adapter.QueueAppointmentAdapter
import com.mivovel.counter.counterservice.activity.queue_appointment.datasource.QueueAppointmentInteractor
import com.mivovel.counter.counterservice.activity.queue_appointment.presenter.QueueAppointmentContractor
import com.mivovel.counter.counterservice.activity.queue_appointment.presenter.QueueAppointmentPresenter
import com.mivovel.counter.counterservice.customview.HeaderView
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse
import com.mivovel.counter.counterservice.model.response.LstAmtQueueService

class QueueAppointmentActivity : BaseActivity(), QueueAppointmentContractor.View, OnCreateListener, View.OnClickListener {

    private var queueAppointmentList = ArrayList<String>()
    /**
     * Empty list that the adapter holds until the first successful response replaces it.
     */
    private var lstAmtQueueServiceList = ArrayList<LstAmtQueueService>()
    private var queueAppointmentAdapter = QueueAppointmentAdapter()

    /**
     * Created on first use in init; hideProgress dismisses it, and a later show reopens the same
     * instance.
     */
    private val dialogLoadingProgressBar by lazy {
        Dialog(this@QueueAppointmentActivity)
    }
    /**
     * Built lazily with this activity as both context and view, so the first call in init creates
     * it.
     */
    private val presenter by lazy {
        QueueAppointmentPresenter(this@QueueAppointmentActivity, this, QueueAppointmentInteractor())
    }
    private val prefs by lazy {
        Prefs(this)
    }

    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)

        // The cast requires R.id.header in the current layout to be a HeaderView, or it throws.
        val header = this@QueueAppointmentActivity.findViewById<View>(R.id.header) as HeaderView
        header.setStatusNetwork(isConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this@QueueAppointmentActivity.setContentView(R.layout.activity_queue_appointment)

        // Order matters: init and setView look up views from the layout, so setContentView must
        // run first.
        init()
        setView()
        setListener()
    }

    override fun init() {
        // Sizes the dialog to its content, centres it, and gives it a transparent background so
        // only the loading layout shows.
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        val window = dialogLoadingProgressBar.window
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)

        // The response is posted to the main thread and handled only after init returns, so the
        // adapter is attached by the time setAmtQueueService runs. Both prefs values are asserted
        // non-null, so a missing token or language throws here.
        presenter.reqAmountQueueByService(prefs.userToken!!, "appointmentq", prefs.language_master!!)

        queueAppointmentList.add("a")
        queueAppointmentList.add("b")
        queueAppointmentList.add("c")
        queueAppointmentList.add("d")
        queueAppointmentList.add("e")
        queueAppointmentList.add("f")


        // The adapter starts from the empty list on recyclerQueueAppointment. setAmtQueueService
        // later fills the same adapter instance and attaches it there again.
        queueAppointmentAdapter.items = lstAmtQueueServiceList
        queueAppointmentAdapter.notifyDataSetChanged()
        this@QueueAppointmentActivity.findViewById<RecyclerView>(R.id.recyclerQueueAppointment).also {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.adapter = queueAppointmentAdapter
        }
    }

    /**
     * Hides the dialog in case the activity closes mid-request, then disposes the subscription so
     * no callback reaches this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgress()
        presenter.detachView()
    }

    override fun setView() {
        this@QueueAppointmentActivity.findViewById<LinearLayout>(R.id.root)
                .setBackgroundColor(resources.getColor(R.color.counter_gray_ef3))
    }

    override fun setListener() {
        this@QueueAppointmentActivity.findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this@QueueAppointmentActivity)
    }

    override fun onClick(v: View?) {
        // v!! assumes the click always carries a view; only btn_back is handled, and other ids
        // fall through with no effect.
        when (v!!.id) {
            R.id.btn_back -> {
                previousActivity()
            }

        }
    }

    override fun showLanguageMaster() {

    }

    override fun closeChangeLanguageDialog() {

    }

    override fun showProgress() {
        dialogLoadingProgressBar.show()
    }

    /**
     * dismiss removes the dialog window; it has no effect when the dialog is not showing, as in
     * onDestroy after a completed request.
     */
    override fun hideProgress() {
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    override fun showFail(message: String) {
    }

    override fun showErrorMessage(message: String) {

    }

    override fun showSuccessfully() {
    }

    override fun showErrorService(text: String) {
    }

    override fun showErrorService9006(text: String) {
    }

    /**
     * For a total_queue of 12, the title becomes the resource text followed by " 12".
     */
    override fun setAmtQueueService(reqAmountQueueByServiceResponse: AmountQueueByServiceResponse) {
        this@QueueAppointmentActivity.findViewById<TextView>(R.id.tv_queue_appointment_total_title).also {
            it.text =
                    resources.getString(R.string.appointment_queue_amount_appointment_queue) + " " + reqAmountQueueByServiceResponse.total_queue.toString()
        }

        // Gives the adapter the response's list, so the adapter no longer refers to
        // lstAmtQueueServiceList; setting the layout manager and adapter again rebinds the same
        // instance.
        queueAppointmentAdapter.items = reqAmountQueueByServiceResponse.lstAmtQueueService
        queueAppointmentAdapter.notifyDataSetChanged()
        this@QueueAppointmentActivity.findViewById<RecyclerView>(R.id.recyclerQueueAppointment).also {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.adapter = queueAppointmentAdapter
        }
    }

}
