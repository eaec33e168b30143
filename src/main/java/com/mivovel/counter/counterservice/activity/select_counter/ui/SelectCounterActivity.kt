/*
 * Lets a signed-in user pick an available counter from a list and check in to it, then opens the
 * call queue screen with the check-in result. On startup the activity asks SelectCounterPresenter
 * for the counters and binds an empty list to the adapter until setCounter replaces it. Tapping an
 * available row stores its counter_code and enables the OK button. OK sends one check-in request
 * through the presenter; setCheckIn moves on, while showFail and showErrorService7001 allow
 * another try. It also loads a language JSON file from external storage into languageConfigFile.
 */
package com.mivovel.counter.counterservice.activity.select_counter.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.select_counter.adapter.SelectCounterAdapter
import com.mivovel.counter.counterservice.activity.select_counter.datasource.SelectCounterInteractor
import com.mivovel.counter.counterservice.activity.select_counter.presenter.SelectCounterContractor
import com.mivovel.counter.counterservice.activity.select_counter.presenter.SelectCounterPresenter
import com.mivovel.counter.counterservice.helper.ApiClient
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.RecyclerItemClickListener
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.LstCounterModel
import com.mivovel.counter.counterservice.services.LanguageConfigFile
import com.thekhaeng.pushdownanim.PushDownAnim
import kotlinx.android.synthetic.main.activity_select_counter.*
import java.io.File
import java.net.URL
import kotlin.io.readText
import timber.log.Timber

/**
 * Acts as the presenter's view, the click handler for the back and OK buttons, and an
 * OnCreateListener whose init, setView and setListener are called in that order from onCreate.
 */
class SelectCounterActivity : BaseActivity(), SelectCounterContractor.View, View.OnClickListener, OnCreateListener {
    /**
     * Set by the first back press and cleared 2000 ms later, so a second press inside that window
     * leaves the screen.
     */
    private var doubleBackToExitPressedOnce: Boolean = false
    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        // Passes the connection state to the header's network indicator.
        header.setStatusNetwork(isConnected)
    }

    companion object {
        const val TAG = "SelectCounterActivity"
    }

    /**
     * Guards against sending a second check-in while one is in flight. It is reset only by
     * showFail, showErrorService7001 and onDestroy.
     */
    private var isClick: Boolean = false
    /**
     * Created on first use, so the Dialog is built after the activity exists.
     */
    private val dialogLoadingProgressBar by lazy { Dialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_counter)
        init()
        setView()
        setListener()

    }

    override fun init() {
        PushDownAnim.setPushDownAnimTo(btn_ok).setScale(PushDownAnim.MODE_SCALE, 0.89f)
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        dialogLoadingProgressBar.window?.run {
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        }
        // Starts the counter request; the result arrives later through setCounter, so the list
        // shown just below is still empty here.
        presenter.reqCounter(prefs.userToken!!, prefs.language_master!!)
        selectCounterAdapter.items = lstCounter
        selectCounterAdapter.notifyDataSetChanged()
        counterRecyclerView.layoutManager = LinearLayoutManager(counterRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        counterRecyclerView.adapter = selectCounterAdapter
        // The listener reads this.lstCounter when tapped, not when attached, so after setCounter
        // swaps the list the positions index into the new one.
        counterRecyclerView.addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                runOnUiThread {
                    // Rows that are not available are ignored, so the OK button stays disabled and
                    // counter_code keeps its last value.
                    if (lstCounter[position].is_available) {
                        btn_ok.setBackgroundDrawable(resources.getDrawable(R.drawable.blue_shadow_15_cfa))
                        tv_ok_select_counter.setTextColor(resources.getColor(R.color.white))
                        btn_ok.isEnabled = true
                        counter_code = lstCounter[position].counter_code
                        Log.e(TAG, counter_code)
                        // Tells the adapter which row to mark as selected.
                        selectCounterAdapter.setIndex(position)

                    }
                }
            }
        }))
        // Runs last in init, after the views are set up, because it ends by calling setText.
        readFileAsTextUsingInputStream()
    }

    override fun setView() {
        root.setBackgroundColor(resources.getColor(R.color.counter_gray_ef3))
        btn_ok.setBackgroundDrawable(resources.getDrawable(R.drawable.gray_shadow_15_ef))
        tv_ok_select_counter.setTextColor(resources.getColor(R.color.counter_black_7e))
        tv_ok_select_counter.text = resources.getString(R.string.select_counter_page_ok)
        // Stays disabled until an available counter is tapped, so counter_code is never sent empty
        // from this button.
        btn_ok.isEnabled = false
    }

    override fun setListener() {
        btn_back.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_back -> {
                // Replaces the activity's own intent field before opening the login screen.
                intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                nextActivity(intent)
                finish()
            }
            R.id.btn_ok -> {
                // Only the first tap goes through until a failure callback clears isClick.
                if (!isClick) {
                    isClick = true
                    // counter_code is the code saved by the last valid tap on the list, not a value
                    // from the adapter.
                    presenter.reqCheckIn(prefs.userToken!!, counter_code, prefs.language_master!!)
                }
            }
        }

    }

    private var lstCounter = ArrayList<LstCounterModel>()
    private var selectCounterAdapter: SelectCounterAdapter = SelectCounterAdapter()
    private var counter_code = ""
    private val presenter by lazy { SelectCounterPresenter(this, this, SelectCounterInteractor()) }
    private val prefs by lazy { Prefs(this) }
    /**
     * Replaces the list reference as well as the adapter items, so the tap handler and the adapter
     * see the same data.
     */
    override fun setCounter(lstCounter: ArrayList<LstCounterModel>) {
        this.lstCounter = lstCounter
        selectCounterAdapter.items = lstCounter
        selectCounterAdapter.notifyDataSetChanged()
        counterRecyclerView.layoutManager = LinearLayoutManager(counterRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        counterRecyclerView.adapter = selectCounterAdapter

    }

    override fun showProgress() {
        dialogLoadingProgressBar.show()
    }

    override fun showSuccessfully() {
    }

    override fun hideProgress() {
        dialogLoadingProgressBar.hide()
        // Both hide and dismiss are called; this also runs from onDestroy, so the dialog does not
        // outlive the activity.
        dialogLoadingProgressBar.dismiss()
    }

    override fun showErrorMessage(message: String) {
    }

    override fun showFail(message: String) {
        // Clears the guard so the user can press OK again after a failed check-in.
        isClick = false
        Timber.e(message)
    }

    override fun showErrorService7001(text: String) {
        isClick = false
    }

    override fun showErrorService(text: String) {
    }

    override fun showErrorService9006(text: String) {
    }

    override fun setCheckIn(checkInResponse: CheckInResponse) {
        intent = Intent(this, CallQueueActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Passes the whole check-in response to CallQueueActivity under the "checkIn" key.
        intent.putExtra("checkIn", checkInResponse)
        nextActivity(intent)
        // Closing this screen keeps back navigation from returning to counter selection.
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        isClick = false
        // Detaches the view from the presenter before the activity goes away.
        presenter.detachView()
        hideProgress()
    }


    private fun readFileAsTextUsingInputStream() {
        // Any exception, such as a malformed or null languageLink or a read error, is printed and
        // skipped; setText still runs afterwards.
        try {
            val url = URL(prefs.languageLink)
            // The language file is stored locally under the part of the link after "cs_staff/"
            val fileUrl = url.path.substringAfter("cs_staff/")
            val files = File(folder + fileUrl)
            // A missing file is parsed as an empty string instead of throwing.
            val text = if (files.exists()) files.readText(Charsets.UTF_8) else ""
            languageConfigFile = ApiClient.gson.fromJson(text, LanguageConfigFile::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setText()
    }


    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

        // Clears the flag after 2000 ms, so a slower second press shows the toast again.
        Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Evaluated when the activity is constructed, before onCreate runs, so
     * readFileAsTextUsingInputStream can use it.
     */
    private val folder = Environment.getExternalStorageDirectory().absolutePath + "/Counter_Service"
    private var languageConfigFile = LanguageConfigFile()
    private fun setText() {

    }

    override fun closeChangeLanguageDialog() {
    }

    override fun showLanguageMaster() {
    }

}
