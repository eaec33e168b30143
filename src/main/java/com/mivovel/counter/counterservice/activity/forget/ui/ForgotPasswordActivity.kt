/*
 * Forgot-password screen: the user types an email and taps OK, and the presenter sends it while a
 * loading dialog is shown. Replies come back through the View methods. Success and the
 * invalid-email case each open a DialogForgetPasswordCustom, and the success dialog's button moves
 * on to MainActivity. init, setView and setListener must run after setContentView, because they
 * use the layout's synthetic view references. onDestroy disposes the request and dismisses the
 * dialogs.
 */
package com.mivovel.counter.counterservice.activity.forget.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.BaseActivity
import com.mivovel.counter.counterservice.activity.forget.datasource.ForgetPasswordInteractor
import com.mivovel.counter.counterservice.activity.forget.presenter.ForgetPasswordContractor
import com.mivovel.counter.counterservice.activity.forget.presenter.ForgotPasswordPresenter
import com.mivovel.counter.counterservice.activity.login.ui.MainActivity
import com.mivovel.counter.counterservice.dialog.DialogForgetPasswordCustom
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.interface_listener.OnCreateListener
import com.thekhaeng.pushdownanim.PushDownAnim
import kotlinx.android.synthetic.main.activity_forgot_password.*
import timber.log.Timber

class ForgotPasswordActivity : BaseActivity(), ForgetPasswordContractor.View, View.OnClickListener, OnCreateListener {


     /**
      * Built lazily on the first OK tap. This activity serves as both the Context and the View, so
      * the presenter holds it until onDestroy calls detachView.
      */
     private val presenter: ForgotPasswordPresenter by lazy { ForgotPasswordPresenter(this, this, ForgetPasswordInteractor()) }
     private val prefs: Prefs by lazy { Prefs(this) }
     /**
      * Created once and reused. hideProgress only hides it, so onDestroy still has to dismiss it.
      */
     private val dialogLoadingProgressBar: Dialog by lazy { Dialog(this) }
     /**
      * Replaced on each success or invalid-email reply. It is kept so the dialog's button and
      * onDestroy can dismiss the latest one.
      */
     private var dialogForgetPassword: DialogForgetPasswordCustom? = null


    override fun setOnConnectListener(status: Boolean) {
        super.setOnConnectListener(status)
        header.setStatusNetwork(status)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forgot_password)

        init()
        setView()
        setListener()
    }

    override fun init() {

        // The loading layout is shown in a dialog that is sized to its content, centered, and
        // given a transparent background.
        dialogLoadingProgressBar.setContentView(R.layout.dialog_loading)
        val window = dialogLoadingProgressBar.window
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)


        // Shrinks the OK button to 0.89 of its size while it is pressed.
        PushDownAnim.setPushDownAnimTo(btn_ok).setScale(PushDownAnim.MODE_SCALE, 0.89f)

        // Highlight the OK button while the email field has text
        edt_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                Timber.d(s.toString())
                // Any text, even a single space, turns the button blue; an empty field returns it
                // to gray.
                if (s!!.isNotEmpty()) {
                    btn_ok.setBackgroundDrawable(resources.getDrawable(R.drawable.blue_shadow_15))
                    tv_ok.setTextColor(resources.getColor(R.color.white))
                } else {
                    btn_ok.setBackgroundDrawable(resources.getDrawable(R.drawable.gray_shadow_15))
                    tv_ok.setTextColor(resources.getColor(R.color.counter_black_7e))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    override fun setView() {
        tv_title_name.text = resources.getString(R.string.forgot_password_page_forgot_password)
    }

    override fun setListener() {

        btn_back.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        tv_title_name.setOnClickListener(this)
        tv_forget_title.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        // btn_back leaves through previousActivity. btn_ok sends the text as typed whenever the
        // field is not empty, so " " is sent unchanged.
        when (v!!.id) {
            R.id.btn_back -> previousActivity()
            R.id.btn_ok -> if (edt_email.text.toString() != "") {
                presenter.reqForgotPassword(edt_email.text.toString())
            }
        }
    }

    override fun showProgress() {
        dialogLoadingProgressBar.show()
    }

    override fun hideProgress() {
        dialogLoadingProgressBar.hide()

    }

    override fun showErrorService9002(text: String) {
        // Built with argument 1 here and 0 in showSuccessfully. Its button closes the dialog and
        // clears the field for another try.
        dialogForgetPassword = DialogForgetPasswordCustom(this, 1)

        dialogForgetPassword!!.showDialog(View.OnClickListener {
            dialogForgetPassword!!.dialogDismiss()
            edt_email.setText("")
        })
    }


    override fun showSuccessfully() {
        dialogForgetPassword = DialogForgetPasswordCustom(this, 0)

        dialogForgetPassword!!.showDialog(View.OnClickListener {
            dialogForgetPassword!!.dialogDismiss()
            // Opens MainActivity and finishes this activity, so pressing back does not return to
            // the form.
            nextActivity(Intent(this, MainActivity::class.java))
             finish()
        })
    }

    override fun showFail(message: String) {

    }

    override fun showErrorMessage(message: String) {

    }

    override fun showErrorService(text: String) {

    }

    override fun showLanguageMaster() {

    }

    override fun closeChangeLanguageDialog() {

    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a late reply from calling View methods on this destroyed activity.
        // Dismissing the dialogs releases their windows.
        presenter.detachView()
        dialogLoadingProgressBar.dismiss()
        dialogForgetPassword?.dialogDismiss()
    }

     fun isValidEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }


}
