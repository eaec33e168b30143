/*
 * Shows the overall number of queued tickets and a per-service breakdown in a vertical list.
 * onCreate inflates the layout and then runs init, setView and setListener in that order. init
 * sets up a loading dialog, reads the user token and language from Prefs, and asks the presenter
 * for amounts of type "totalq". It also binds the adapter to an empty list, so rows appear only
 * once setAmtQueueService receives a response. showProgress and hideProgress share the one dialog,
 * and onDestroy hides it before detaching from the presenter.
 */
package com.mivovel.counter.counterservice.activity.queue_total.ui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.queue_total.adapter.QueueTotalAdapter
import com.mivovel.counter.counterservice.activity.queue_total.datasource.QueueTotalInteractor
import com.mivovel.counter.counterservice.activity.queue_total.presenter.QueueTotalContractor
import com.mivovel.counter.counterservice.activity.queue_total.presenter.QueueTotalPresenter
import com.mivovel.counter.counterservice.customview.HeaderView
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.AmountQueueByServiceResponse
import com.mivovel.counter.counterservice.model.response.LstAmtQueueService

class QueueTotalActivity: BaseActivity(), QueueTotalContractor.View, OnCreateListener, View.OnClickListener {

    /**
     * Created on first access with this activity as its context; init must give it its content
     * view before showProgress can display the custom layout.
     */
    private val dialogLoadingProgressBar: Dialog by lazy { Dialog(this) }

    private var queueTotalList: ArrayList<String> = ArrayList()
    /**
     * Starts empty and is what init binds first, so the list shows no rows until a response
     * replaces the adapter's items.
     */
    private var lstAmtQueueServiceList: ArrayList<LstAmtQueueService> = ArrayList()
    private var queueTotalAdapter = QueueTotalAdapter()
    /**
     * Built lazily on its first use inside init, with this activity acting as both the context and
     * the contract view.
     */
    private val presenter: QueueTotalPresenter by lazy { QueueTotalPresenter(this, this, QueueTotalInteractor()) }
    private val prefs: Prefs by lazy { Prefs(this) }

    override fun showProgress() {
        dialogLoadingProgressBar.show()
    }

    /**
     * Also called from onDestroy, so it runs whether or not a request is still pending; dismiss
     * removes the dialog window after hide.
     */
    override fun hideProgress() {
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    override fun showSuccessfully() {}

    override fun showErrorService(text: String) {}

    override fun showErrorService9006(text: String) {}

    override fun showFail(message: String) {}

    override fun showErrorMessage(message: String) {}

    override fun showLanguageMaster() {}

    override fun closeChangeLanguageDialog() {}

    /**
     * Lets the base class handle the change first, then mirrors the connection state in the
     * header.
     */
    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        val headerView = findViewById<HeaderView>(R.id.header)
        headerView.setStatusNetwork(isConnected)
    }

    /**
     * Replaces the adapter's items with the response list and sets the layout manager and adapter
     * again, the same way init does.
     */
    override fun setAmtQueueService(reqAmountQueueByServiceResponse: AmountQueueByServiceResponse) {
        val tvQueueTitle = findViewById<TextView>(R.id.tv_queue_title_total)
        // The title is the localized label, a space and the total, e.g. a total_queue of 12 gives
        // the label followed by " 12".
        tvQueueTitle.text = resources.getString(R.string.all_queue_page_amount_all_queue) + " " +reqAmountQueueByServiceResponse.total_queue
        queueTotalAdapter.items = reqAmountQueueByServiceResponse.lstAmtQueueService
        queueTotalAdapter.notifyDataSetChanged()

        val recyclerQueueTotal: RecyclerView = findViewById<RecyclerView>(R.id.recyclerQueueTotal)
        recyclerQueueTotal.layoutManager = LinearLayoutManager(recyclerQueueTotal.context, LinearLayoutManager.VERTICAL, false)
        recyclerQueueTotal.adapter = queueTotalAdapter
    }


    /**
     * setContentView must come before init, because init and the later steps look up views in this
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queue_total)

        init()
        setView()
        setListener()
    }

    override fun init() {
        // Add custom dialog
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        dialogLoadingProgressBar.window?.apply {
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        }

        // The !! operators throw a NullPointerException if the token or language was never stored
        // in Prefs.
        val userToken = prefs.userToken!!
        val langMaster = prefs.language_master!!
        // The request is sent before the adapter is attached; the response path rebinds the
        // adapter and RecyclerView either way.
        presenter.reqAmountQueueByService(userToken, "totalq", langMaster)

        // Set Adapter
        queueTotalAdapter.items = lstAmtQueueServiceList
        queueTotalAdapter.notifyDataSetChanged()

        val recyclerQueueTotal: RecyclerView = findViewById<RecyclerView>(R.id.recyclerQueueTotal)
        recyclerQueueTotal.layoutManager = LinearLayoutManager(recyclerQueueTotal.context, LinearLayoutManager.VERTICAL, false)
        recyclerQueueTotal.adapter = queueTotalAdapter
    }

    /**
     * Dismissing the dialog here keeps its window from outliving the activity, and the presenter
     * is then told to detach this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgress()
        presenter.detachView()
    }

    override fun setView() {
        val linearLayout = findViewById<LinearLayout>(R.id.root)
        linearLayout.setBackgroundColor(resources.getColor(R.color.counter_gray_ef3))
    }

    override fun setListener() {
        val layoutButtonBack:LinearLayout = findViewById<LinearLayout>(R.id.btn_back)
        layoutButtonBack.setOnClickListener(this)
    }

    /**
     * The !! throws if a null view is passed; only the back button is registered with this
     * listener.
     */
    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.btn_back -> previousActivity() // Back Activity
        }
    }
}
