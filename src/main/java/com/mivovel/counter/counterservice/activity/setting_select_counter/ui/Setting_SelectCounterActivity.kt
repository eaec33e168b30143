/*
 * Shows the list of counters, lets the user pick an available one and checks in to it. onCreate
 * inflates the layout before init, which sets up two loading dialogs, starts the counter request
 * through the presenter and wires up the list; the presenter later calls setCounter with the
 * server's list. Tapping an available counter records its code and enables the OK button, which
 * setView starts disabled. OK sends the check-in, and a successful reply comes back through
 * setCheckIn and is returned to the caller. onDestroy cancels the pending request and closes both
 * dialogs.
 */
package com.mivovel.counter.counterservice.activity.setting_select_counter.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.setting_select_counter.adapter.SettingSelectCounterAdapter
import com.mivovel.counter.counterservice.activity.setting_select_counter.datasource.Setting_SelectCounterInteractor
import com.mivovel.counter.counterservice.activity.setting_select_counter.presenter.Setting_SelectCounterContractor
import com.mivovel.counter.counterservice.activity.setting_select_counter.presenter.Setting_SelectCounterPresenter
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.RecyclerItemClickListener
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.LstCounterModel
import com.thekhaeng.pushdownanim.PushDownAnim

import kotlinx.android.synthetic.main.activity_select_counter_setting.*

import timber.log.Timber

class Setting_SelectCounterActivity : BaseActivity(),
    Setting_SelectCounterContractor.View,
    OnCreateListener,
    View.OnClickListener {

    companion object {
        const val TAG = "Setting_SelectCounter"
    }

    // INSTANT PROGRESS
    private val dialogLoadingProgressBar: Dialog by lazy { Dialog(this)}
    /**
     * A second dialog is used only while a check-in is running, so the two requests keep separate
     * loading indicators.
     */
    private val dialogLoadingProgressBarSelectCounter: Dialog by lazy { Dialog(this)}

    private var typeList = ArrayList<String>()
    /**
     * This is the same list object the adapter shows, and the click handler indexes into it, so
     * setCounter replaces both together.
     */
    private var lstCounter = ArrayList<LstCounterModel>()
    private var settingSelectCounterAdapter = SettingSelectCounterAdapter()

    /**
     * Holds the code of the last available counter tapped; it is sent unchanged with the check-in.
     */
    private var counter_code : String = ""

    // PRESENTER INSTANT
    private val presenter: Setting_SelectCounterPresenter by lazy {
        // Created on first access in init; it gets this activity both as the Context and as its
        // View.
        Setting_SelectCounterPresenter(
            this,
            this,
            Setting_SelectCounterInteractor()
        )
    }

    // PREF HELPER INSTANT
    private val prefs: Prefs by lazy {
        Prefs(this)
    }

    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
            // Mirrors connectivity changes into the header.
            header.setStatusNetwork(isConnected)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before init, since init and setView reach the layout's views.
        setContentView(R.layout.activity_select_counter_setting)

        init()
        setView()
        setListener()
    }

    override fun init() {
        // Shrinks the OK button to 0.89 of its size while it is pressed.
        PushDownAnim.setPushDownAnimTo(
            btn_ok_setting_select_counter
        ).setScale(PushDownAnim.MODE_SCALE, 0.89f)

        // PROGRESSBAR DIALOG
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        val windowDialogLoadingProgressBar: Window? = dialogLoadingProgressBar.getWindow()
        // Both dialogs wrap their content, sit centred and use a transparent background, so only
        // the loading layout shows.
        windowDialogLoadingProgressBar?.setLayout(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        windowDialogLoadingProgressBar?.setGravity(Gravity.CENTER)
        windowDialogLoadingProgressBar?.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)

        // PROGRESSBAR DIALOG SELECT COUNTER
        dialogLoadingProgressBarSelectCounter.setContentView(R.layout.dialog_loading_select_counter)
        val windowDialogLoadingProgressBarSelectCounter: Window? = dialogLoadingProgressBarSelectCounter.getWindow()
        windowDialogLoadingProgressBarSelectCounter?.setLayout(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        windowDialogLoadingProgressBarSelectCounter?.setGravity(Gravity.CENTER)
        windowDialogLoadingProgressBarSelectCounter?.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)


        // REQ COUNTER
        presenter.reqCounter(prefs.userToken!!, prefs.language_master!!)

        // SET ITEM ADAPTER
        settingSelectCounterAdapter.items = lstCounter
        settingSelectCounterAdapter?.notifyDataSetChanged()
        settingCounterRecycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = settingSelectCounterAdapter
        }

        // ITEM CLICK
        settingCounterRecycler?.addOnItemTouchListener(
            RecyclerItemClickListener(this,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // position indexes lstCounter, which setCounter keeps in step with the
                    // adapter's items; taps on counters whose is_available is not true change
                    // nothing.
                    override fun onItemClick(view: View, position: Int) {
                        // CLICK COUNTER
                        if (lstCounter!![position].is_available == true) {
                            btn_ok_setting_select_counter?.setBackgroundDrawable(resources.getDrawable(R.drawable.blue_shadow_15_cfa))
                            tv_ok_setting_select_counter?.setTextColor(resources.getColor(R.color.white))
                            btn_ok_setting_select_counter.isEnabled = true


                            counter_code = lstCounter!![position].counter_code
                            Log.e(TAG, counter_code)

                            // Tells the adapter which row is selected.
                            settingSelectCounterAdapter.setIndex(position)
                        }
                    }
                })
        )

    }

    override fun setView() {
        root?.setBackgroundColor(resources.getColor(R.color.counter_gray_ef3))
        btn_ok_setting_select_counter?.setBackgroundDrawable(resources.getDrawable(R.drawable.gray_shadow_15_ef))
        tv_ok_setting_select_counter?.setTextColor(resources.getColor(R.color.counter_black_7e))
        // OK stays disabled until an available counter is tapped, so a check-in cannot start
        // without a selection.
        btn_ok_setting_select_counter.isEnabled = false

    }

    override fun setListener() {
        btn_back?.setOnClickListener(this)
        btn_ok_setting_select_counter?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_back -> {
                super.previousActivity()
            }
            R.id.btn_ok_setting_select_counter -> {
                // The button is enabled only after a tap sets counter_code, so this sends the
                // chosen counter's code.
                presenter.reqCheckIn(prefs.userToken!!,counter_code, prefs.language_master!!)
            }
        }
    }

    override fun showErrorMessage(message: String) {
    }

    override fun showProgress() {
        dialogLoadingProgressBar?.show()
    }

    override fun showLanguageMaster() {
    }

    override fun showSuccessfully() {
    }


    override fun hideProgress() {
        dialogLoadingProgressBar?.hide()
        dialogLoadingProgressBar?.dismiss()
    }

    override fun showProgressSelectCounter() {
        dialogLoadingProgressBarSelectCounter?.show()
    }

    override fun hideProgressSelectCounter() {
        dialogLoadingProgressBarSelectCounter?.hide()
        dialogLoadingProgressBarSelectCounter?.dismiss()
    }

    override fun showFail(message: String) {
        // Failures only reach the log under TAG; nothing is shown to the user.
        Timber.tag(TAG).e(message)

    }

    override fun setCounter(lstCounter: ArrayList<LstCounterModel>) {
        // SET ITEM ADAPTER
        this.lstCounter = lstCounter
        settingSelectCounterAdapter.items = lstCounter
        settingSelectCounterAdapter?.notifyDataSetChanged()
        // The layout manager and adapter are set again on every list update.
        settingCounterRecycler.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = settingSelectCounterAdapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A reply still on its way no longer reaches this screen.
        presenter.detachView()
        // Dismisses the loading dialogs when the activity is destroyed, so they do not outlive its
        // window.
        hideProgress()
        // This also closes the check-in dialog, which the presenter leaves open after a successful
        // check-in.
        hideProgressSelectCounter()
    }

    override fun setCheckIn(checkInResponse: CheckInResponse) {
        val mIntent = Intent()
        // Callers read the reply from the "checkIn" extra; CheckInResponse must be Parcelable or
        // Serializable for putExtra to accept it.
        mIntent.putExtra("checkIn",checkInResponse)
        // Passes RESULT_OK and the intent to BaseActivity.previousActivity.
        super.previousActivity(mIntent, RESULT_OK)

    }

    override fun showErrorService9006(text: String) {
    }

    override fun showErrorService(text: String) {
    }

    override fun closeChangeLanguageDialog() {
    }

}
