/*
 * Runs the staff login screen. On creation it wipes Hawk storage and the cache directory, then
 * reads a day-scoped staff token from Prefs to decide between checking in again, logging out, or
 * showing the login form. Alongside this it loads string sets for each language, either bundled or
 * downloaded as JSON, flattens them into Restring per locale, and keeps the chosen language code
 * and name in Prefs so onResume can apply them again. User actions go to MainPresenter, which
 * calls back through the MainContractor.View methods here to toggle progress, mark rejected
 * fields, or move on to SelectCounterActivity or CallQueueActivity.
 */
package com.mivovel.counter.counterservice.activity.login.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.forget.ui.ForgotPasswordActivity
import com.mivovel.counter.counterservice.activity.login.datasource.MainInteractor
import com.mivovel.counter.counterservice.activity.login.presenter.MainContractor
import com.mivovel.counter.counterservice.activity.login.presenter.MainPresenter
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.select_counter.ui.SelectCounterActivity
import com.mivovel.counter.counterservice.dialog.DialogLoginErrorCustom
import com.mivovel.counter.counterservice.dialog.DialogPauseQueueCustom
import com.mivovel.counter.counterservice.dialog.DialogSelectLanguageMainCustom
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.mivovel.counter.counterservice.model.response.CheckInResponse
import com.mivovel.counter.counterservice.model.response.LangResponse
import com.mivovel.counter.counterservice.model.response.LstLanguage
import com.mivovel.counter.counterservice.model.response.ReqLanguageResponse
import com.mivovel.counter.counterservice.services.LanguageConfigFile
import com.thekhaeng.pushdownanim.PushDownAnim

import dev.b3nedikt.restring.Restring

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_main.*

import timber.log.Timber

class MainActivity : BaseActivity(), MainContractor.View, View.OnClickListener, OnCreateListener {

    /**
     * Lazy, so the Dialog is built only on first use. Both init() and showProgress() give it the
     * loading layout and the centered wrap-content window.
     */
    private val dialogLoadingProgressBar: Dialog by lazy { Dialog(this) }
    private var languageList = ArrayList<String>()
    private var typeList = ArrayList<String>()

    private var languageConfigFile = LanguageConfigFile()
    private var languageResponse = LangResponse()
    private var link = ""
    private var dataLanguage = ""
    private val folder = Environment.getExternalStorageDirectory().absolutePath +
            "/Counter_Service"
    private var dialogPauseQueueCustom: DialogPauseQueueCustom? = null
    /**
     * Assigned only in showJsonLanguage. onClick opens the picker only when this is non-null, so
     * the language button does nothing until the remote language list has arrived.
     */
    private var dialogSelectLanguageMainCustom: DialogSelectLanguageMainCustom? = null

    /**
     * Lazy; the first use happens inside init(), either through checkStaffToken() or through
     * defaultsJsonLanguage().
     */
    private val presenter : MainPresenter by lazy {  MainPresenter(this, this, MainInteractor(this))  }
    private val prefs: Prefs by lazy { Prefs(this) }
    /**
     * Armed by the first back press and cleared by a runnable posted 2000 ms later.
     */
    private var doubleBackToExitPressedOnce = false

    private var dialogLoginErrorCustom: DialogLoginErrorCustom? = null
    private var isRestartApp = false
    private var lstLocal = ArrayList<Locale>()
    /**
     * Maps each remote language code to its version string, filled once per entry in
     * showJsonLanguage.
     */
    private var mapVersionLanguage = HashMap<String, String>()

    /**
     * Handles the remote language list. For each entry it records the version, adds the entry to
     * the picker list and asks the presenter to download that language's strings. If the code
     * matches the stored selection, the server's label is copied in. Example: stored th version
     * "2" and remote th version "3" sets isRestartApp. A code missing from the stored list
     * compares null with the version, which also sets it.
     */
    override fun showJsonLanguage(jsonLanguageResponse: LangResponse) {

        var data = ArrayList<LstLanguage>()
        jsonLanguageResponse.lang.forEach {
            val modelCode: String = it.code
            // Both the current and the default selection take the server label, so a later
            // onResume keeps showing it.
            if (prefs.lstLanguage?.language_code == it.code) {
                prefs.lstLanguageDefault = LstLanguage(it.code, it.label)
                prefs.lstLanguage = LstLanguage(it.code, it.label)
                tv_language.text = prefs.lstLanguage?.language_name
            }

            mapVersionLanguage[it.code] = it.version

            lstLocal.add(Locale(modelCode))
            data.add(LstLanguage(modelCode, it.label))

            // A changed or newly added language version marks the app for restart
            if (prefs.jsonLanguageResponse?.lang?.let { lang ->
                    val filtered = lang.filter {
                        it.code == modelCode
                    }
                    filtered.firstOrNull()
                }?.version != it.version){
                isRestartApp = true
            }

            // Sends one download per language. Each result comes back through
            // showJsonLanguageJson, which registers it with Restring.
            presenter.callJsonLanguageJson(it.code, it.link)
        }

        // The response is saved only when nothing is stored yet, so the version check compares
        // against the first list ever saved.
        if (prefs.jsonLanguageResponse == null) {
            prefs.jsonLanguageResponse = jsonLanguageResponse
        }

        // Replaces the master list, including the bundled th/en seed from defaultsJsonLanguage,
        // with the server's list.
        prefs.languageMasterJson = ReqLanguageResponse(data)

        dialogSelectLanguageMainCustom =
            DialogSelectLanguageMainCustom(this@MainActivity, prefs.languageMasterJson?.lstLanguage!!, this@MainActivity)
    }

    /**
     * Deletes the app cache directory recursively, including the directory itself. Any exception
     * is only logged, so start-up carries on.
     */
    private fun clearCache() {

        try {
            deleteDir(this@MainActivity.cacheDir)
        } catch (e: Exception) {
            Timber.e("clearCache error: " + e.message + " ")
        }
    }

    /**
     * Depth-first delete. Example: a directory holding a and b deletes a, then b, then itself. If
     * a cannot be deleted, it returns false at once and leaves b and the directory in place. A
     * null path or a path that does not exist returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        return if (dir != null && dir.isDirectory) {
            val children: Array<String> = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            dir.delete()
        } else if (dir != null && dir.isFile) {
            dir.delete()
        } else {
            false
        }
    }

    /**
     * Seeds bundled strings when no master list is stored yet (or it is empty). The remote list is
     * requested in every case.
     */
    private fun defaultsJsonLanguage(){
        // isNullOrEmpty covers both cases: no stored master list, and a stored list with no
        // entries.
        if(prefs.languageMasterJson?.lstLanguage.isNullOrEmpty()) {

            // The index decides the locale: 0 is "en" and 1 is "th", matching the order of the
            // asset names.
            arrayListOf("json/cs_staff_en.txt", "json/cs_staff_th.txt").forEachIndexed { index, fileName ->
                application.assets.open(fileName).bufferedReader().use {
                    it.readText()
                }.also {
                    // Each call also runs getLanguage again through showJsonLanguageJson, so the
                    // current language is applied after each set is loaded.
                    if (index == 0) showJsonLanguageJson("en", it) else showJsonLanguageJson("th", it)
                }
            }


            val langList = ArrayList<LstLanguage>()
            langList.add(LstLanguage("th", "ไทย", 0))
            langList.add(LstLanguage("en", "English", 0))

            prefs.languageMasterJson = ReqLanguageResponse(langList)

        }
        // The answer arrives through showJsonLanguage, which overwrites the master list seeded
        // above.
        presenter.callJsonLanguage()
    }

    /**
     * Flattens one language's JSON into Restring keys. Example:
     * {"version":"3","login":{"title":"Sign in"}} gives login_title mapped to "Sign in". The
     * strings are registered under Locale(keyLanguage), and then the saved master language is
     * applied again so the new strings show. This needs language_master and language_master_name
     * in Prefs to be non-null.
     */
    override fun showJsonLanguageJson(keyLanguage: String, text: String) {

        val mapJson: HashMap<String, Map<String, String>> = Gson().fromJson(text, HashMap::class.java) as HashMap<String, Map<String, String>>
        val data = hashMapOf<String, String>()
        // Flatten sections into "<section>_<key>" entries, skipping the version field
        mapJson.filterKeys { it != "version" }.forEach { (key, value) ->
            if (key != "version") {
                value.forEach { (subKey, text) ->
                    data[key + "_" + subKey] = text
                }
            }
        }
        val lang = Locale(keyLanguage)
        Timber.d("put string lang: $keyLanguage")
        Restring.putStrings(lang,data)
        getLanguage(prefs.language_master_name!!, prefs.language_master!!)
    }

    /**
     * The base class handles the change first; then the header view shows the online or offline
     * state.
     */
    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        header_login.setStatusNetwork(isConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // All Hawk storage is cleared each time this screen is created.
        Hawk.deleteAll()
        // Only init() checks the stored token, so a set prefs.logout (a new day) takes the
        // reqLogout branch.
        clearCache()
        // Runs after setContentView because init() reaches the layout's views through synthetic
        // references.
        init()
        setView()
        setListener()
    }

    /**
     * Order matters here. The stored language is applied first. Then checkStaffToken hides the
     * form and may start a request. Then the dialogs and field watchers are set up. Finally the
     * language is saved again and the language lists are requested.
     */
    override fun init() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        tv_language.text = prefs.language_master_name
        // Needs a stored language code; the !! throws when Prefs holds none.
        setLanguageRestring(prefs.language_master!!)

        // The form and buttons stay hidden until the token check either sends a request or finds
        // no usable token.
        checkStaffToken()

        PushDownAnim.setPushDownAnimTo(btn_login)
            .setScale(PushDownAnim.MODE_SCALE, 0.89f)

        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        dialogLoadingProgressBar.window?.apply {
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        }
        dialogLoginErrorCustom = DialogLoginErrorCustom(this@MainActivity)
        // Attaches the text watchers once; each keystroke restyles the login button and clears the
        // error marks.
        validateField()

        getLanguage(prefs.language_master_name!!, prefs.language_master!!)
        defaultsJsonLanguage()
    }

    override fun setView() {
        tv_language.text = prefs.language_master_name
        btn_forgot_password.paintFlags = btn_forgot_password.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        btn_forgot_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
    }

    override fun setListener() {
        btn_login.setOnClickListener(this)
        btn_forgot_password.setOnClickListener(this)
        btn_language.setOnClickListener(this)
        tv_app_name.setOnClickListener(this)
    }

    /**
     * The view must be non-null; the !! throws otherwise.
     */
    override fun onClick(v: View?) {
        when (v!!.id){
            R.id.btn_language -> {
                // A fresh picker is built on each open, so it uses the current master list. A
                // picker that is already showing is left alone.
                if (dialogSelectLanguageMainCustom != null && !dialogSelectLanguageMainCustom!!.isShow) {
                    dialogSelectLanguageMainCustom =
                        DialogSelectLanguageMainCustom(
                            this,
                            prefs.languageMasterJson?.lstLanguage!!,
                            this
                        )
                    dialogSelectLanguageMainCustom!!.showDialog()
                }
            }
            R.id.btn_forgot_password -> {
                // setIntent swaps this activity's own intent, so `intent` on the next lines is the
                // new Intent.
                setIntent(Intent(this, ForgotPasswordActivity::class.java))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                nextActivity(intent)
            }
            R.id.btn_login -> checkEmptyField()
            else -> {}
        }
    }

    private fun setLanguage() {
        runOnUiThread {

            languageConfigFile.login_page.counter_service.length

            if (languageConfigFile.login_page.counter.length > 0) {
                tv_app_name.text = resources.getString(R.string.counter)
            } else {
                tv_app_name.text = resources.getString(R.string.counter)
            }

            if (languageConfigFile.login_page.title.length > 0) {
                txt_title_login.text = languageConfigFile.login_page.title
            } else {
                txt_title_login.text = resources.getString(R.string.txt_title_login)
            }

            if (languageConfigFile.login_page.username.length > 0) {
                edt_name.hint = languageConfigFile.login_page.username
            } else {
                edt_name.hint = resources.getString(R.string.txt_user_name)
            }

            if (languageConfigFile.login_page.password.length > 0) {
                edt_password.hint = languageConfigFile.login_page.password
            } else {
                edt_password.hint = resources.getString(R.string.txt_password)
            }

            if (languageConfigFile.login_page.branch.length > 0) {
                edt_branch.hint = languageConfigFile.login_page.branch
            } else {
                edt_branch.hint = resources.getString(R.string.txt_station_code)
            }

            if (languageConfigFile.login_page.login.length > 0) {
                tv_login.text = languageConfigFile.login_page.login
            } else {
                tv_login.text = resources.getString(R.string.btn_login)
            }
        }
    }

    /**
     * Clears the logout flag before opening counter selection. finish() means back does not return
     * to the login screen.
     */
    override fun showSuccessfully() {
        prefs.logout = false
        setIntent(Intent(this, SelectCounterActivity::class.java))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        nextActivity(intent)
        finish()
    }

    override fun showProgress() {
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        dialogLoadingProgressBar.window?.apply {
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        }
        dialogLoadingProgressBar.show()
    }

    /**
     * Also called from onDestroy, so the dialog does not outlive the activity window.
     */
    override fun hideProgress() {
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }

    /**
     * Needs the picker to have been built by showJsonLanguage, because of the !!.
     */
    override fun closeChangeLanguageDialog() {
        dialogSelectLanguageMainCustom!!.dialogDismiss()
    }

    /**
     * Shows the form and language button again after checkStaffToken hid them while its request
     * ran.
     */
    override fun showFail(message: String) {
        vgInputText.visibility =  View.VISIBLE
        ll_login.visibility = View.VISIBLE
        btn_language.visibility = View.VISIBLE
        Timber.e(message)
    }

    override fun showErrorMessage(message: String) {
    }

    override fun showErrorService(text: String) {
    }

    /**
     * With isLogout, it clears the cache and logs out. Otherwise text names the field the server
     * rejected: "login_name", "password" or "board_token" each gets a red border and an error
     * icon. Any other value only shows the error dialog. A new dialog is built on every call.
     */
    override fun showErrorService9001(text: String, isLogout: Boolean) {
        if (isLogout) {
            clearCache()
            logout()
        } else {
            if (text == "login_name") {
                rl_login_name.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tran_red))
                img_error_login_name.visibility = View.VISIBLE
            }

            if (text == "password") {
                rl_password.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tran_red))
                img_error_password.visibility = View.VISIBLE
            }

            if (text == "board_token") {
                rl_branch.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tran_red))
                img_error.visibility = View.VISIBLE
            }

            dialogLoginErrorCustom = DialogLoginErrorCustom(this@MainActivity)
            dialogLoginErrorCustom!!.showDialog(View.OnClickListener {
                dialogLoginErrorCustom!!.dialogDismiss()
            })
        }
    }

    override fun setLanguage(reqLanguageResponse: ReqLanguageResponse) {
    }

    /**
     * Closes the picker first, then saves and applies the chosen language through getLanguage.
     */
    override fun changeLanguageDialog(language: String, language_code: String, index: Int) {
        dialogSelectLanguageMainCustom!!.dialogDismiss()
        getLanguage(language, language_code)
    }


    override fun showLanguageMaster() {

    }

    /**
     * Clears both flags and runs checkStaffToken again, whose branch then depends on the stored
     * token and counter code.
     */
    override fun logout() {
        vgInputText.visibility = View.VISIBLE
        btn_login.visibility = View.VISIBLE
        prefs.loginFlag = false
        prefs.logout = false
        checkStaffToken()
    }

    /**
     * Goes to counter selection like showSuccessfully, but leaves prefs.logout as it is.
     */
    override fun showErrorService7001(text: String) {
        setIntent(Intent(this, SelectCounterActivity::class.java))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        nextActivity(intent)
        finish()
    }

    /**
     * Passes the check-in result to the queue screen under the "checkIn" extra and finishes this
     * screen.
     */
    override fun setCheckIn(checkInResponse: CheckInResponse) {
        setIntent(Intent(this, CallQueueActivity::class.java))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("checkIn", checkInResponse)
        nextActivity(intent)
        finish()
    }

    /**
     * Three outcomes. A token and counter code without the logout flag send a check-in. The same
     * with the logout flag send a logout. Anything else shows the form. The form is hidden first
     * so it stays hidden while either request runs.
     */
    private fun checkStaffToken() {

        // The day is two digits and the month has no padding. When the formatted string differs
        // from the stored one, a new day has begun and the token and counter code are cleared.
        val sdf = SimpleDateFormat("dd/M/yyyy")
        val currentDate = sdf.format(Date())
        // Stored staff token and counter are only valid for the current day
        if (prefs.currentDate != currentDate) {
            prefs.currentDate = currentDate
            prefs.userToken = ""
            prefs.counterCode = ""
        }
        vgInputText.visibility = View.GONE
        btn_login.visibility = View.GONE
        btn_language.visibility = View.GONE

        // Empty strings mean no token or counter is stored; the first two branches need both
        // values present.
        if (prefs.userToken != "" && prefs.counterCode != "" && !prefs.logout) {
            presenter.reqCheckIn(
                prefs.userToken!!,
                prefs.counterCode!!,
                prefs.language_master!!
            )
        } else if (prefs.userToken != "" && prefs.counterCode != "" && prefs.logout) {
            presenter.reqLogout(prefs.userToken!!, prefs.counterCode!!)
        } else {
            btn_language.visibility = View.VISIBLE
            vgInputText.visibility = View.VISIBLE
            btn_login.visibility = View.VISIBLE
        }
    }

    private fun setText() {
        tv_language.text = prefs.language_master_name
        txt_title_login.text = resources.getString(R.string.txt_title_login)
        edt_name.hint = resources.getString(R.string.txt_user_name)
        edt_password.hint = resources.getString(R.string.txt_password)
        edt_branch.hint = resources.getString(R.string.txt_station_code)
        tv_login.text = resources.getString(R.string.btn_login)
        btn_forgot_password.paintFlags = btn_forgot_password.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        btn_forgot_password.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
    }

    /**
     * Saves the code and name as the master, current and default selection, then applies the code
     * through setLanguageRestring. Setting the default as well lets onResume bring this choice
     * back.
     */
    private fun getLanguage(language: String, language_code: String) {
        prefs.language_master = language_code
        prefs.language_master_name = language
        prefs.lstLanguageDefault = LstLanguage(language_code, language)
        prefs.lstLanguage = LstLanguage(language_code, language)
        tv_language.text = prefs.language_master_name
        setLanguageRestring(language_code)
    }

    /**
     * All three fields share the same watcher behavior; only onTextChanged does any work.
     */
    private fun validateField() {
        edt_branch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkRequiredFields()
                clearEdittext()
            }
        })

        edt_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkRequiredFields()
                clearEdittext()
            }
        })

        edt_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkRequiredFields()
                clearEdittext()
            }
        })
    }

    /**
     * Only styles the button: blue when all three fields have text, gray otherwise. A tap still
     * goes through checkEmptyField.
     */
    private fun checkRequiredFields() {
        if (edt_branch.text.toString().length > 0 && edt_name.text.toString().length > 0 && edt_password.text.toString().length > 0) {
            btn_login.setBackgroundDrawable(resources.getDrawable(R.drawable.blue_shadow_15))
            tv_login.setTextColor(resources.getColor(R.color.white))
        } else {
            btn_login.setBackgroundDrawable(resources.getDrawable(R.drawable.gray_f4_shadow_15))
            tv_login.setTextColor(resources.getColor(R.color.counter_black_7e))
        }
    }

    private fun clearEdittext() {
        rl_login_name.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tran_gray_7e))
        img_error_login_name.visibility = View.GONE

        rl_password.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tran_gray_7e))
        img_error_password.visibility = View.GONE

        rl_branch.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tran_gray_7e))
        img_error.visibility = View.GONE
    }

    /**
     * Sends the login only when all three fields are non-empty; whitespace-only text counts as
     * filled. Otherwise each empty field gets the red border and error icon, and the next
     * keystroke clears them through clearEdittext.
     */
    private fun checkEmptyField() {

        if (
            edt_name.text.toString() != "" &&
            edt_password.text.toString() != "" &&
            edt_branch.text.toString() != ""
        ) {
            presenter.clickLogin(
                edt_name.text.toString(),
                edt_password.text.toString(),
                edt_branch.text.toString(),
                ""
            )
        } else {
            if (edt_name.text.toString() == "") {
                rl_login_name.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tran_red))
                img_error_login_name.visibility = View.VISIBLE
            }

            if (edt_password.text.toString() == "") {
                rl_password.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tran_red))
                img_error_password.visibility = View.VISIBLE
            }

            if (edt_branch.text.toString() == "") {
                rl_branch.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tran_red))
                img_error.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the default selection, so a current selection that was changed without updating
        // the default is dropped on resume.
        prefs.lstLanguage = prefs.lstLanguageDefault
        setLanguageRestring(prefs.language_master!!)
        tv_language.text = prefs.lstLanguage?.language_name
    }

    /**
     * The first press shows a toast and arms the flag. A second press within 2000 ms exits; after
     * that the flag resets.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
        // Handler() binds to the calling thread's looper, which is the main thread here, so the
        // reset runs on the UI thread.
        Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Detaching the view keeps the presenter from calling back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgress()
        presenter.detachView()
    }
}
