/*
 * Shows the screen where a target service is chosen for a queue ticket, then sends the forward
 * request. Queue code, queue number and the service list arrive as intent extras, and the list is
 * flagged for child services and handed to ThrowQueueAdapter. The confirm button stays disabled
 * until a ServiceCodeModelBus event arrives on the Otto bus carrying the chosen service code.
 * Confirming calls the presenter with the token and counter code from Prefs, and on success
 * CallQueueActivity opens with the queue number.
 */
package com.mivovel.counter.counterservice.activity.throw_queue.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.throw_queue.adapter.ThrowQueueAdapter
import com.mivovel.counter.counterservice.activity.throw_queue.datasource.ThrowQueueInteractor
import com.mivovel.counter.counterservice.activity.throw_queue.presenter.ThrowQueueContractor
import com.mivovel.counter.counterservice.activity.throw_queue.presenter.ThrowQueuePresenter
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.ApiInterface
import com.mivovel.counter.counterservice.helper.BusProvider
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.busmodel.ServiceCodeModelBus
import com.mivovel.counter.counterservice.model.response.LstServiceModel
import com.squareup.otto.Subscribe
import com.thekhaeng.pushdownanim.PushDownAnim

import kotlinx.android.synthetic.main.activity_throw_queue.*

import timber.log.Timber

@Deprecated("")
class ThrowQueueActivity : BaseActivity(), ThrowQueueContractor.View, OnCreateListener, View.OnClickListener {
    override fun showErrorService9006(text: String) {

    }

    override fun showSuccessfully() {

    }

    /**
     * The presenter is built on first use, with this activity acting as both Context and View and
     * a fresh ApiInterface created from ApiClient.retrofit.
     */
    private val presenter: ThrowQueuePresenter by lazy {
        ThrowQueuePresenter(
            this, this, ThrowQueueInteractor(
                ApiClient.retrofit.create(
                    ApiInterface::class.java
                )
            )
        )
    }
    private val prefs: Prefs by lazy {
        Prefs(this)
    }
    /**
     * One dialog instance is reused for every request; init gives it the loading layout and a
     * centered, wrap-content window with a transparent background.
     */
    private val dialogLoadingProgressBar: Dialog by lazy {
        Dialog(this)
    }

    private var throwQueueAdapter = ThrowQueueAdapter()
    /**
     * An empty string means no queue code was supplied, and onClick then ignores the confirm
     * button.
     */
    private var queue_code = ""
    private var queue_no = ""
    private var lstService = arrayListOf<LstServiceModel>()

    /**
     * Stays empty until getServiceCode stores a selection from the bus, and the confirm button is
     * disabled until then.
     */
    private var to_service_code = ""
    private var reason = ""

    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        // The header's network indicator follows every connectivity change reported by
        // BaseActivity.
        header.setStatusNetwork(isConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_throw_queue)
        // Extras must be read first. getBundleExtra replaces lstService with a new list, init
        // binds lstService to the adapter, and setView shows queue_no; reading later would leave
        // the adapter on the empty initial list.
        getBundleExtra()

        init()

        setView()

        setListener()
    }

    override fun init() {

        PushDownAnim.setPushDownAnimTo(btn_ok_throw_queue)
            .setScale(PushDownAnim.MODE_SCALE, 0.89f)

        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)

        val window: Window? = dialogLoadingProgressBar.window
        if (window != null) {

            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)

            window.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        }

        // The adapter gets its items and context before it is attached to the RecyclerView below.
        throwQueueAdapter.items = lstService
        throwQueueAdapter.mContext = this@ThrowQueueActivity
        throwQueueAdapter.notifyDataSetChanged()

        // An empty service list shows the no-counter placeholder instead of the RecyclerView.
        if (lstService.size > 0) {
            ll_no_counter.visibility = View.GONE
            recyclerService.visibility = View.VISIBLE

        } else {
            ll_no_counter.visibility = View.VISIBLE
            recyclerService.visibility = View.GONE
        }

        recyclerService.layoutManager = LinearLayoutManager(recyclerService.context, LinearLayoutManager.VERTICAL, false)
        recyclerService.adapter = throwQueueAdapter

        // Registration lets receiveServiceCode receive events, and onDestroy unregisters to match.
        BusProvider.instance.register(this)
    }

    override fun setView() {
        tv_title_name.text = resources.getString(R.string.transfer_select_type_page_transfer) + " " + queue_no

        // The confirm button starts grey and disabled; getServiceCode switches it to blue and
        // enabled.
        btn_ok_throw_queue.setBackgroundDrawable(resources.getDrawable(R.drawable.gray_shadow_15_ef))
        tv_ok_throw_queue.setTextColor(resources.getColor(R.color.counter_black_7e))
        btn_ok_throw_queue.isEnabled = false
    }

    override fun setListener() {
        btn_back.setOnClickListener(this)
        edt_reason.setOnClickListener(this)
        btn_ok_throw_queue.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_back -> {
                previousActivity()
            }
            R.id.btn_ok_throw_queue -> {
                // The target counter is sent as "" and the staff id as 0, so only the bus-selected
                // service code and the typed reason vary between requests; the !! calls throw if
                // Prefs holds null.
                if (queue_code != "") {

                    presenter.reqForwardQueue(
                        prefs.userToken!!, prefs.counterCode!!, queue_code
                        , "", 0, to_service_code, edt_reason.text.toString()
                    )
                }
            }
        }
    }

    /**
     * Unregistering and disposing stop bus events and the pending request from reaching this
     * finished activity, and hideProgress closes the dialog if a request was still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.instance.unregister(this)
        presenter.detachView()
        hideProgress()
    }

    override fun showProgress() {
        dialogLoadingProgressBar.show()
    }

    override fun hideProgress() {
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    override fun showLanguageMaster() {

    }

    override fun closeChangeLanguageDialog() {

    }

    override fun showErrorMessage(message: String) {

    }

    override fun showFail(message: String) {
    }

    override fun showErrorService(text: String) {

    }

    /**
     * Reuses the activity's intent property to build the next screen's Intent, passing queue_no
     * under the forward_queue_no key.
     */
    override fun forwardQueueSuccess() {
        this.intent = Intent(this, CallQueueActivity::class.java)
        this.intent.putExtra("forward_queue_no", queue_no)
        nextActivity(this.intent)
    }

    /**
     * Flags each service by whether it has children: a service with two child services gets
     * is_have_child true, and one with none gets false.
     */
    private fun setData() {
        for (i in 0 until lstService.size) {
            lstService[i].is_have_child = lstService[i].lstChildService.size > 0
        }
    }

    /**
     * Otto finds this handler by its annotation once init has registered the activity, and it
     * unwraps the event's service code.
     */
    @Subscribe
    fun receiveServiceCode(serviceCodeModelBus: ServiceCodeModelBus) {
        getServiceCode(serviceCodeModelBus.service_code)
    }

    /**
     * Storing the code and enabling the button happen together, so confirm becomes usable only
     * after a service has been chosen.
     */
    private fun getServiceCode(service_code: String) {
        to_service_code = service_code
        Log.e("okhttp_getServiceCode", service_code)

        btn_ok_throw_queue.setBackgroundDrawable(resources.getDrawable(R.drawable.blue_shadow_15_cfa))
        tv_ok_throw_queue.setTextColor(resources.getColor(R.color.white))
        btn_ok_throw_queue.isEnabled = true
    }

    private fun getBundleExtra() {
        // Runs only when extras exist. A missing queue_code or queue_no throws at !!, and the
        // lstService extra must be an ArrayList of LstServiceModel or the cast fails.
        intent.extras?.let {
            queue_code = it.getString("queue_code")!!
            queue_no = it.getString("queue_no")!!

            lstService = it.getSerializable("lstService") as ArrayList<LstServiceModel>

            Timber.e(queue_code)

            setData()
        }
    }

    companion object {
        const val TAG = "ThrowQueueActivity"
    }
}
