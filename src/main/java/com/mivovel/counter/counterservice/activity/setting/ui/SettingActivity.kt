/*
 * Settings screen for a service counter: it shows the counter, staff, location and service types,
 * and leads to counter selection, password change, language choice and logout. onCreate reads the
 * queue flags from the extras, then init asks the presenter for counter detail, and the presenter
 * answers through the SettingContractor.View callbacks such as setCounterDetail. The isClick flag
 * is shared by all click handlers to block double taps; dialog callbacks, changeLanguageDialog,
 * dialogDismiss and onStop clear it. Choosing a language writes it to Prefs, restrings the screen
 * and requests the counter detail again in the new language.
 */
package com.mivovel.counter.counterservice.activity.setting.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.change_password.ui.ChangePasswordActivity
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.setting.adapter.SettingTypeAdapter
import com.mivovel.counter.counterservice.activity.setting.datasource.SettingInteractor
import com.mivovel.counter.counterservice.activity.setting.presenter.SettingContractor
import com.mivovel.counter.counterservice.activity.setting.presenter.SettingPresenter
import com.mivovel.counter.counterservice.activity.setting_select_counter.ui.Setting_SelectCounterActivity
import com.mivovel.counter.counterservice.customview.HeaderView
import com.mivovel.counter.counterservice.dialog.DialogCloseQueueCustom
import com.mivovel.counter.counterservice.dialog.DialogLogoutCustom
import com.mivovel.counter.counterservice.dialog.DialogSelectLanguageCustom
import com.mivovel.counter.counterservice.helper.GlobalVar
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.CounterDetailResponse
import com.mivovel.counter.counterservice.model.response.ReqLanguageResponse
import com.thekhaeng.pushdownanim.PushDownAnim
import kotlinx.android.synthetic.main.activity_setting.*
import java.util.ArrayList

class SettingActivity : BaseActivity(), SettingContractor.View, OnCreateListener,
    View.OnClickListener {

    /**
     * Request code for the counter picker; onActivityResult acts only on a result carrying this
     * code.
     */
    private val SELECT_COUNTER = 1

    /**
     * Set before a dialog or child screen opens and cleared when it closes or the activity stops,
     * so a second tap meanwhile is ignored.
     */
    private var isClick = false

    private var dialogSelectLanguageCustom: DialogSelectLanguageCustom? = null
    private val prefs: Prefs by lazy { Prefs(this) }
    /**
     * Stays null until the counter picker returns RESULT_OK; while set, btn_back opens
     * CallQueueActivity with it instead of calling previousActivity.
     */
    private var checkInResponse: CheckInResponse? = null
    private var dialogLogoutCustom: DialogLogoutCustom? = null

    /**
     * One lazily built dialog is reused by showProgress and hideProgress.
     */
    private val dialogLoadingProgressBar: Dialog by lazy {
        Dialog(this)
    }

    private val presenter: SettingPresenter by lazy {
        SettingPresenter(this, this, SettingInteractor())
    }

    private var typeList: ArrayList<String> = ArrayList()
    private var lstService: ArrayList<String> = ArrayList()
    private var settingTypeAdapter: SettingTypeAdapter = SettingTypeAdapter()
    var itemDecorator: DividerItemDecoration? = null
    private var languageList: ArrayList<String> = ArrayList()

    /**
     * Both values come from the launching intent and decide whether logout is allowed or the
     * close-queue dialog appears instead.
     */
    var isHaveQueue = false
    var lstPauseQueueSize = 0
    /**
     * Also mirrors the connection state onto the header's network indicator.
     */
    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        findViewById<HeaderView>(R.id.header).setStatusNetwork(isConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // Runs before setListener, so the queue flags are in place before any click can read them.
        getBundleExtra()

        init()
        setView()
        setListener()
    }

    override fun init() {
        PushDownAnim.setPushDownAnimTo(btn_logout).setScale(PushDownAnim.MODE_SCALE, 0.89f)
        languageList.add("thai")
        languageList.add("english")
        languageList.add("chinese")
        languageList.add("japanese")

        // The !! operators throw a NullPointerException if the token, counter code or language is
        // missing from Prefs.
        presenter.reqCounterDetail(
            prefs.userToken!!,
            prefs.counterCode!!,
            prefs.language_master!!
        )
        // rl_language builds a fresh dialog on each tap, so this instance is replaced before it is
        // shown from there.
        dialogSelectLanguageCustom = DialogSelectLanguageCustom(
            this,
            prefs.languageMasterJson?.lstLanguage!!,
            this
        )
    }

    override fun setView() {
        tv_title_name.text = resources.getString(R.string.setting_page_setting)
        tv_setting_page_manage_type.text =
            resources.getString(R.string.setting_page_manage_type) + " :"
        tv_language_setting.text = prefs.language_master_name
    }

    override fun setListener() {
        btn_back.setOnClickListener(this)
        rl_change_password.setOnClickListener(this)
        rl_language.setOnClickListener(this)
        rl_counter.setOnClickListener(this)
        btn_logout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_logout -> {
                // For example, isHaveQueue false with lstPauseQueueSize 2 still shows the
                // close-queue dialog, so logout is offered only when both show no queue.
                if (isHaveQueue || lstPauseQueueSize != 0) {
                    showDialogCloseQueue()
                } else {
                    // The double-tap guard applies only on the path that opens the logout dialog.
                    if (isClick)
                        return
                    isClick = true
                    dialogLogoutCustom =
                        DialogLogoutCustom(
                            this,
                            this
                        )
                    // The first listener only closes the dialog; the second shows the loading
                    // dialog, sends the logout request, then closes the dialog. Both clear
                    // isClick.
                    dialogLogoutCustom?.showDialog(View.OnClickListener {
                        dialogLogoutCustom!!.dialogDismiss()
                        isClick = false
                    }, View.OnClickListener {
                        showProgress()
                        presenter.reqLogout(
                            prefs.userToken!!,
                            prefs.counterCode!!
                        )
                        dialogLogoutCustom!!.dialogDismiss()
                        isClick = false
                    })
                }
            }
            R.id.btn_back -> {
                // CLEAR_TOP with NEW_TASK makes the queue screen receive the newly selected
                // counter's check-in in place of the stack above it.
                if (checkInResponse != null) {
                    intent = Intent(this, CallQueueActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("checkIn", checkInResponse)
                    startActivity(intent)
                    finish()
                    overridePendingTransition(0, 0)
                } else {
                    previousActivity()
                }
            }

            R.id.rl_counter -> {
                if (!isClick) {
                    // This reads the shared GlobalVar flag, not the isHaveQueue field filled from
                    // the extras.
                    if (!GlobalVar.isHaveQueue) {
                        isClick = true
                        nextActivityForResult(
                            Intent(
                                this,
                                Setting_SelectCounterActivity::class.java
                            ), SELECT_COUNTER
                        )
                    } else {
                        showDialogCloseQueue()
                    }

                }
            }

            R.id.rl_change_password -> {
                if (!isClick) {
                    isClick = true
                    nextActivity(
                        Intent(
                            this,
                            ChangePasswordActivity::class.java
                        )
                    )
                }
            }

            R.id.rl_language -> {
                if (!isClick) {
                    isClick = true
                    // Rebuilt from the language list stored in Prefs, so each tap shows that list
                    // as it is now.
                    dialogSelectLanguageCustom =
                        DialogSelectLanguageCustom(
                            this,
                            prefs.languageMasterJson?.lstLanguage!!,
                            this
                        )
                    dialogSelectLanguageCustom!!.showDialog()
                }
            }
        }
    }

    private fun getBundleExtra() {
        // When extras exist they must carry both keys; a missing one gives null, and the cast to a
        // non-null type throws.
        intent.extras?.apply {
            isHaveQueue = this.getSerializable("isHaveQueue") as Boolean
            lstPauseQueueSize = this.getSerializable("lstPauseQueueSize") as Int
        }
    }

    override fun showProgress() {
        // The layout and window settings are applied again on each show, which is harmless for the
        // single reused dialog.
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        dialogLoadingProgressBar.window?.apply {
            setLayout(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        }
        dialogLoadingProgressBar.show()
    }

    override fun hideProgress() {
        // Dismissing releases the dialog's window, so calling this from onDestroy also covers the
        // case where no progress was ever shown.
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    /**
     * Called when the language dialog closes without a choice, so only the guard needs resetting.
     */
    override fun closeChangeLanguageDialog() {
        this.dialogSelectLanguageCustom!!.dialogDismiss()
        isClick = false
    }

    override fun changeLanguageDialog(
        language: String,
        language_code: String,
        index: Int
    ) {
        isClick = false
        // The label is set at once, then set again from Prefs after getLanguage stores the same
        // name; choosing "english" leaves "english" either way.
        tv_language_setting.text = language
        getLanguage(language, language_code)
        dialogSelectLanguageCustom!!.dialogDismiss()
        // Dropping the reference means the next rl_language tap or setLanguage call creates a new
        // dialog.
        dialogSelectLanguageCustom = null
        tv_language_setting.text = prefs.language_master_name
    }

    /**
     * Prefs is written first, so setLanguageRestring, the counter detail request and setView all
     * use the new language code.
     */
    private fun getLanguage(language: String, language_code: String) {
        prefs.language_master = language_code
        prefs.language_master_name = language
        setLanguageRestring(language_code)
        presenter.reqCounterDetail(prefs.userToken!!, prefs.counterCode!!, prefs.language_master!!)
        setView()
    }

    override fun logout() {
        // Clearing the task sends the user back to the login screen with no settings or queue
        // screens left underneath.
        intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        nextActivity(intent)
        finish()
    }

    override fun showLanguageMaster() {}

    /**
     * Builds the language dialog from the server's language list rather than the one cached in
     * Prefs, and shows it at once.
     */
    override fun setLanguage(reqLanguageResponse: ReqLanguageResponse) {
        dialogSelectLanguageCustom =
            DialogSelectLanguageCustom(
                this,
                reqLanguageResponse.lstLanguage,
                this
            )
        dialogSelectLanguageCustom!!.showDialog()
    }

    override fun dialogDismiss() {
        isClick = false
    }

    /**
     * Returning from a child screen always passes through onStop, so taps are enabled again on
     * return.
     */
    override fun onStop() {
        super.onStop()
        isClick = false
    }

    override fun showSuccessfully() {}

    /**
     * Merges the stored check-in with the fresh detail: code, open/close flag and amounts come
     * from Prefs, the names come from the response. prefs.checkInResponse must already be set, or
     * the !! throws.
     */
    override fun setCounterDetail(counterDetailResponse: CounterDetailResponse) {
        val checkIn = CheckInResponse()
        checkIn.counter_code = prefs.checkInResponse!!.counter_code
        checkIn.counter_name = counterDetailResponse.counter_name
        checkIn.company_name = counterDetailResponse.company_name
        checkIn.counter_location_name = counterDetailResponse.counter_location_name
        checkIn.open_close_flag = prefs.checkInResponse!!.open_close_flag
        checkIn.staff_name = counterDetailResponse.staff_name
        checkIn.amount_queue = prefs.checkInResponse!!.amount_queue
        checkIn.amount_booking = prefs.checkInResponse!!.amount_booking
        prefs.checkInResponse = checkIn

        tv_counter_name_setting.text = counterDetailResponse.counter_name
        tv_staff_name_setting.text = counterDetailResponse.staff_name
        // With company "A" and location "B", the label reads "A", the branch word, then "B",
        // separated by single spaces.
        tv_location_name_setting.text =
            counterDetailResponse.company_name + " " + resources.getString(R.string.setting_page_branch) + " " + counterDetailResponse.counter_location_name

        lstService = counterDetailResponse.lstService
        // The adapter keeps the response's list object itself, so lstService and the adapter share
        // one list.
        settingTypeAdapter.items = lstService
        settingTypeAdapter.notifyDataSetChanged()

        itemDecorator = DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)
        itemDecorator!!.setDrawable(resources.getDrawable(R.drawable.divider))

        // The layout manager is rebuilt on each detail response; its gravity resolver returns 0
        // for every child, and items flow in horizontal rows.
        recycler_type_setting.apply {
            val layoutManager = ChipsLayoutManager.newBuilder(context)
                .setScrollingEnabled(true)
                .setGravityResolver(IChildGravityResolver { 0 })
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(1)
                .build()
            this.layoutManager = layoutManager
            adapter = settingTypeAdapter
        }
    }

    override fun showErrorMessage(message: String) {}
    override fun showErrorService(text: String) {}
    override fun showErrorService9006(text: String) {}
    override fun showFail(message: String) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the counter picker matters: its check-in is kept for btn_back and
        // the detail is requested again for the new counter.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == SELECT_COUNTER) {
                    // A RESULT_OK without data or without a "checkIn" extra throws here, since
                    // both the !! and the cast need a value.
                    checkInResponse = data!!.getSerializableExtra("checkIn") as CheckInResponse
                    presenter.reqCounterDetail(
                        prefs.userToken!!,
                        prefs.counterCode!!,
                        prefs.language_master!!
                    )
                }
            }
        }
    }

    /**
     * Both buttons of this dialog only close it, so it informs the user and changes no state.
     */
    private fun showDialogCloseQueue() {
        val custom = DialogCloseQueueCustom(this, "")
        custom.showDialog(View.OnClickListener {
            custom.dialogDismiss()
        }, View.OnClickListener {
            custom.dialogDismiss()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A reply still on its way no longer reaches this screen.
        presenter.detachView()
        hideProgress()
    }
}
