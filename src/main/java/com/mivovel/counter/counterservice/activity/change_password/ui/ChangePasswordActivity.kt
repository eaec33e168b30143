/*
 * Runs the change-password screen, which has three password fields, a confirm button and a back
 * button, and hands the request to a presenter built from this activity and an interactor. Each
 * keystroke recolours the confirm button. A tap with all three fields filled shows a loading
 * dialog and sends the stored token with the three values. The presenter answers through the View
 * callbacks: two error codes clear the fields and show a dialog, while success shows a dialog and
 * asks for logout, and logout() then returns to MainActivity after a delay.
 */
package com.mivovel.counter.counterservice.activity.change_password.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.change_password.datasource.ChangePasswordInteractor
import com.mivovel.counter.counterservice.activity.change_password.presenter.ChangePasswordContractor
import com.mivovel.counter.counterservice.activity.change_password.presenter.ChangePasswordPresenter
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import com.mivovel.counter.counterservice.dialog.DialogChangePasswordCustom
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.helper.Status
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.thekhaeng.pushdownanim.PushDownAnim
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(), ChangePasswordContractor.View, OnCreateListener, View.OnClickListener {

    // Created on first use and reused by every showProgress call; onDestroy also reaches it
    // through hideProgress.
    private val dialogLoadingProgressBar: Dialog by lazy { Dialog(this) }
    // Holds the most recent result dialog; logout's delayed block dismisses it with !!, so that
    // path relies on showServiceSuccess having set it first.
    private var dialogChangePasswordCustom: DialogChangePasswordCustom? = null
    // Built lazily, so the first button request creates it; if no request was made, onDestroy's
    // detachView call creates it.
    private val presenter: ChangePasswordPresenter by lazy { ChangePasswordPresenter(this, this, ChangePasswordInteractor()) }
    private val prefs: Prefs by lazy { Prefs(this) }
    // Set true just before a request is sent; showFail, showErrorService7004 and
    // showErrorService7005 reset it, and the success path leaves it set.
    var isClick = false

    override fun setOnConnectListener(isConnected: Boolean) {
        super.setOnConnectListener(isConnected)
        // Besides the base handling, shows the connection state in the header view.
        header.setStatusNetwork(isConnected)
    }

    // setContentView must run before init, setView and setListener, because they read views from
    // this layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        init()
        setView()
        setListener()
    }

    override fun init() {
        PushDownAnim.setPushDownAnimTo(btn_ok).setScale(PushDownAnim.MODE_SCALE, 0.89f)
        // Attaches the watchers; the button keeps its layout-defined look until the first text
        // change.
        validateField()
    }

    override fun setView() {
        tv_title_name!!.text = resources.getString(R.string.change_password_page_change_password)
    }

    override fun setListener() {
        btn_back!!.setOnClickListener(this)
        btn_ok!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_back -> {
                previousActivity()
            }

            R.id.btn_ok -> {
                // Each field must hold text or the tap does nothing and shows nothing; for example
                // current "a", new "" and confirm "b" sends no request.
                when {
                    edt_current_password.text.isNotEmpty() -> when {
                        edt_new_password.text.isNotEmpty() -> when {
                            edt_confirm_password.text.isNotEmpty() -> {
                                // Blocks repeat taps while a request is pending.
                                if (!isClick) {
                                    isClick = true
                                    showProgress()
                                    // prefs.userToken!! throws if no token is stored.
                                    presenter.reqChangePassword(prefs.userToken!!, edt_current_password.text.toString(), edt_new_password.text.toString(), edt_confirm_password.text.toString())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun showProgress() {
        // The same dialog gets its layout set again on each call, with a centred, wrap-content
        // window.
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        val window = dialogLoadingProgressBar.window
        window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)
        dialogLoadingProgressBar.show()
    }

    override fun hideProgress() {
        dialogLoadingProgressBar.hide()
        dialogLoadingProgressBar.dismiss()
    }


    override fun showFail(message: String) {
        // The message is ignored; the fields are cleared and the button is re-armed.
        clearText()
        isClick = false
    }

    override fun showSuccessfully() {

    }

    override fun showErrorService(text: String) {
    }

    // The server reported the current password as wrong; the dialog's button only closes it.
    override fun showErrorService7004(return_code: String) {
        clearText()
        isClick = false
        dialogChangePasswordCustom = DialogChangePasswordCustom(this, Status.current_password_incorrect)
        dialogChangePasswordCustom!!.showDialog(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogChangePasswordCustom!!.dialogDismiss()
            }
        })
    }

    // Same handling as above, but with the dialog for a new password that does not match.
    override fun showErrorService7005(return_code: String) {
        clearText()
        isClick = false
        dialogChangePasswordCustom = DialogChangePasswordCustom(this, Status.new_password_not_match)
        dialogChangePasswordCustom!!.showDialog(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogChangePasswordCustom!!.dialogDismiss()
            }
        })
    }

    override fun showErrorMessage(message: String) {
    }

    override fun showServiceSuccess(return_code: String) {
        // Shows the success dialog, then requests logout at once; both prefs values are forced
        // with !!.
        dialogChangePasswordCustom = DialogChangePasswordCustom(this, Status.success)
        dialogChangePasswordCustom!!.showDialog(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogChangePasswordCustom!!.dialogDismiss()
            }
        })
        presenter.reqLogout(prefs.userToken!!, prefs.counterCode!!)
    }

    override fun logout() {
        // The 2000 ms delay keeps the success dialog on screen for about two seconds before
        // navigating away.
        Handler().postDelayed({
            clearText()
            intent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP removes activities above an existing MainActivity in the task, so the user
            // lands on the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            nextActivity(intent)
            finish()
            // Runs after finish, so the dialog is closed as the activity goes away.
            dialogChangePasswordCustom!!.dialogDismiss()
        }, 2000)
    }

    override fun closeChangeLanguageDialog() {
    }

    override fun showLanguageMaster() {
    }

    private fun clearText() {
        edt_current_password.text.clear()
        edt_new_password.text.clear()
        edt_confirm_password.text.clear()
    }

    private fun validateField() {
        edt_current_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkRequiredFields()
            }
        })
        edt_new_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkRequiredFields()
            }
        })
        edt_confirm_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkRequiredFields()
            }
        })
    }

    // The button turns blue with white text only when all three fields are non-empty, and gray
    // otherwise; for example, typing into current and new while confirm is empty leaves it gray.
    private fun checkRequiredFields() {
        when {
            edt_current_password.text.toString().isNotEmpty() -> when {
                edt_new_password.text.toString().isNotEmpty() -> when {
                    edt_confirm_password.text.toString().isNotEmpty() -> {
                        btn_ok.setBackgroundDrawable(resources.getDrawable(R.drawable.blue_shadow_15))
                        tv_ok_change_password.setTextColor(resources.getColor(R.color.white))
                    }
                    else -> {
                        btn_ok.setBackgroundDrawable(resources.getDrawable(R.drawable.gray_shadow_15))
                        tv_ok_change_password.setTextColor(resources.getColor(R.color.counter_black_7e))
                    }
                }
                else -> {
                    btn_ok.setBackgroundDrawable(resources.getDrawable(R.drawable.gray_shadow_15))
                    tv_ok_change_password.setTextColor(resources.getColor(R.color.counter_black_7e))
                }
            }
            else -> {
                btn_ok.setBackgroundDrawable(resources.getDrawable(R.drawable.gray_shadow_15))
                tv_ok_change_password.setTextColor(resources.getColor(R.color.counter_black_7e))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A reply still on its way no longer reaches this screen.
        presenter.detachView()
        // Closes the loading dialog if a request was still showing it.
        hideProgress()
    }
}
