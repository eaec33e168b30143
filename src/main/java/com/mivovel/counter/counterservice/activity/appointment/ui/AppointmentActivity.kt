/*
 * Shows the counter's appointment queue in a vertical RecyclerView, with a search box that filters
 * it as the user types. On creation it sets up a centered loading dialog and asks the presenter
 * for the queue, using the token, counter code and language read from Prefs. It then binds the
 * adapter to the list it currently holds. The presenter later calls setAppointment on the main
 * thread to replace that list. Each text change filters the held list and animates the adapter to
 * the result. onDestroy closes the dialog and disposes the pending request through the presenter.
 */
package com.mivovel.counter.counterservice.activity.appointment.ui

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.appointment.adapter.AppointmentAdapter
import com.mivovel.counter.counterservice.activity.appointment.datasource.AppointmentInteractor
import com.mivovel.counter.counterservice.activity.appointment.presenter.AppointmentContractor
import com.mivovel.counter.counterservice.activity.appointment.presenter.AppointmentPresenter
import com.mivovel.counter.counterservice.helper.GlobalService
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.AppointmentQueueResponse
import com.mivovel.counter.counterservice.model.response.LstAppointmentQueue

import kotlinx.android.synthetic.main.activity_appointment.*

import java.util.ArrayList

class AppointmentActivity : BaseActivity(),AppointmentContractor.View, View.OnClickListener,
        OnCreateListener {
    /**
     * Passes the connectivity flag to the header after the base class has handled it.
     */
    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        header.setStatusNetwork(isConnected)
    }
    private var appointmentAdapter : AppointmentAdapter = AppointmentAdapter()
    /**
     * The full, unfiltered list that every search runs against. It starts empty and is replaced in
     * setAppointment.
     */
    private var lstAppointmentQueue: ArrayList<LstAppointmentQueue> = ArrayList()
    private val dialogLoadingProgressBar: Dialog by lazy { Dialog(this) }
    /**
     * Built lazily so the activity is a usable Context by the time the presenter is created. This
     * activity serves as both its Context and its View.
     */
    private val presenter by lazy { AppointmentPresenter(this, this, AppointmentInteractor()) }
    private val prefs: Prefs by lazy { Prefs(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment)
        init()
        setView()
        setListener()
    }
    override fun init() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        val mWindow = dialogLoadingProgressBar.window
        mWindow!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mWindow.setGravity(Gravity.CENTER)
        mWindow.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        // Each !! throws if that preference is null, so all three must be stored before this
        // screen opens. The reply arrives later, so the code below binds the still-empty list and
        // shows ll_no_appointment until setAppointment runs.
        presenter.reqAppointmentQueue(prefs.userToken!!,prefs.counterCode!!,prefs.language_master!!)

        if(lstAppointmentQueue.size>0){
            ll_no_appointment.visibility = View.GONE
        } else{
            ll_no_appointment.visibility = View.VISIBLE
        }
        appointmentAdapter.items = lstAppointmentQueue
        appointmentAdapter.notifyDataSetChanged()
        with(recyclerview_appointment){
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = appointmentAdapter
        }
        edt_search_appointment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field hides the keyboard. The empty query also reaches
                // onTextChanged, where it matches every row, because any string contains the empty
                // string.
                if (s.toString() == "") {
                    GlobalService().hiddenKeyboard(this@AppointmentActivity, edt_search_appointment)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change filters the full list rather than the previous result, so deleting
                // characters widens the matches again.
                val filteredModelList = filter(lstAppointmentQueue, s.toString())
                appointmentAdapter.setModels(filteredModelList)
                appointmentAdapter.animateTo(filteredModelList)
                recyclerview_appointment!!.scrollToPosition(0)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the loading dialog and disposes the request, so no callback reaches this
        // destroyed view.
        hideProgress()
        presenter.detachView()
    }

    override fun setView() {

        tv_title_name.text= resources.getString(R.string.alert_page_alert)


    }

    override fun setListener() {
        btn_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btn_back ->{
                previousActivity()
            }
        }
    }

    override fun showProgress() {
        dialogLoadingProgressBar.show()
    }

    override fun hideProgress() {
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    override fun setAppointment(appointmentQueueResponse: AppointmentQueueResponse) {

        // Stores the server list as the search source, so later filters run over this data.
        lstAppointmentQueue  = appointmentQueueResponse.lstAppointmentQueue

        // For example, an empty list shows ll_no_appointment, while three entries hide it.
        if(appointmentQueueResponse.lstAppointmentQueue.size>0){
            ll_no_appointment.visibility = View.GONE
        } else{
            ll_no_appointment.visibility = View.VISIBLE
        }
        appointmentAdapter.items = appointmentQueueResponse.lstAppointmentQueue
        appointmentAdapter.notifyDataSetChanged()
        with(recyclerview_appointment){
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = appointmentAdapter
        }
    }

    override fun closeChangeLanguageDialog() {

    }

    override fun showErrorMessage(message: String) {

    }

    override fun showSuccessfully() {

    }

    override fun showFail(message: String) {


    }
    /**
     * Returns a new list of the models whose queue_no, data_value or customer_name contains the
     * query, ignoring case and keeping input order. The continue statements stop checking a model
     * once it matches, so each model is added at most once. For example, the query "A1" becomes
     * "a1" and matches queue_no "A12" before customer_name is read.
     */
    private fun filter(
          models: ArrayList<LstAppointmentQueue>, query: String): ArrayList<LstAppointmentQueue>{
        // Uses the default locale, as do the field conversions below.
        val lowerCaseQuery = query.toLowerCase()

      val filteredModelList: ArrayList<LstAppointmentQueue> = ArrayList()
        for (model in models) {
            // Fields are lowercased one by one, only until the first match
            val queueNoText = model.queue_no.toLowerCase()
            if (queueNoText.contains(lowerCaseQuery)) {
                filteredModelList.add(model)
                continue
            }
            val dataValueText = model.data_value.toLowerCase()
            if (dataValueText.contains((lowerCaseQuery))) {
                filteredModelList.add(model)
                continue
            }
            val customerNameText = model.customer_name.toLowerCase()
            if (customerNameText.contains((lowerCaseQuery))) {
                filteredModelList.add(model)
            }
        }
        return filteredModelList
    }

}
