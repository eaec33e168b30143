/*
 * Shows a full-screen, untitled dialog on a transparent background that reports the result of a
 * password change, picking one of three panels from the type string given at construction.
 * showDialog inflates the layout, binds the views and stores the OK listener. It then runs the
 * OnCreateDialogListener steps in a fixed order: init, setView, setListener, setDialog,
 * setDialogAnimate. Both ways of closing, Back and dialogDismiss, also set isClick to false on the
 * host, so the context must be a ChangePasswordActivity.
 */
package com.mivovel.counter.counterservice.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.change_password.ui.ChangePasswordActivity
import com.mivovel.counter.counterservice.helper.Status
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener

/**
 * Each instance builds one Dialog from the context at construction, and type stays fixed for the
 * life of the instance.
 */
class DialogChangePasswordCustom(mContext: Context, type: String) : OnCreateDialogListener {
    //initial
    private var type = ""

    //view
    private lateinit var view: View
    private lateinit var ll_dialog: LinearLayout
    private lateinit var btn_ok_current: LinearLayout
    private lateinit var btn_ok_new_password_not_match: LinearLayout
    private lateinit var rl_new_password_not_match: RelativeLayout
    private lateinit var rl_current_password_incorrect: RelativeLayout
    private lateinit var rl_change_password_success: RelativeLayout

    private var dialog: Dialog? = null
    private var mContext: Context? = null
    private val handler: Handler = Handler()
    private lateinit var onClickListenerOK: View.OnClickListener

    init {
        this.mContext = mContext
        this.type = type
        dialog = Dialog(this.mContext!!)
    }

    /**
     * The lateinit views are bound only here, so calling setView or setListener before showDialog
     * throws UninitializedPropertyAccessException.
     */
    fun showDialog(onClickListenerOK: View.OnClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_password, null)
        ll_dialog = view.findViewById(R.id.ll_dialog)
        btn_ok_current = view.findViewById(R.id.btn_ok_current)
        btn_ok_new_password_not_match = view.findViewById(R.id.btn_ok_new_password_not_match)
        rl_new_password_not_match = view.findViewById(R.id.rl_new_password_not_match)
        rl_current_password_incorrect = view.findViewById(R.id.rl_current_password_incorrect)
        rl_change_password_success = view.findViewById(R.id.rl_change_password_success)

        this.onClickListenerOK = onClickListenerOK

        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()
    }

    override fun init() { }

    // "7004": current password incorrect, "7005": new password not match, otherwise success
    override fun setView() {
        // Exactly one of the three panels ends up VISIBLE. Any type that matches neither Status
        // constant falls through to the success panel.
        if(type == Status.current_password_incorrect){
            rl_current_password_incorrect.visibility = View.VISIBLE
            rl_new_password_not_match.visibility = View.GONE
            rl_change_password_success.visibility = View.GONE
        }else if(type == Status.new_password_not_match){
            rl_current_password_incorrect.visibility = View.GONE
            rl_new_password_not_match.visibility = View.VISIBLE
            rl_change_password_success.visibility = View.GONE
        }else{
            rl_current_password_incorrect.visibility = View.GONE
            rl_new_password_not_match.visibility = View.GONE
            rl_change_password_success.visibility = View.VISIBLE
        }
    }

    /**
     * Both buttons share the caller's listener, so the caller can tell them apart only by the
     * clicked view's id. No listener is set on the success panel here.
     */
    override fun setListener() {
        btn_ok_current.setOnClickListener(this.onClickListenerOK)
        btn_ok_new_password_not_match.setOnClickListener(this.onClickListenerOK)
    }

    override fun setDialogAnimate() { }

    override fun setDialog() {

        // requestFeature has to run before setContentView below; Android throws if a window
        // feature is requested after content is set.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Returning true consumes every key. Back dismisses the dialog and clears isClick so the
        // activity accepts another tap.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog!!.dismiss()
                    (mContext as ChangePasswordActivity).isClick = false
                }
                return true
            }
        })
        dialog!!.setContentView(view)
        // The animation style is set before show so it applies to this showing.
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog!!.show()
    }

    /**
     * Does the same as the Back path. The cast throws ClassCastException if the dialog was built
     * with any other context.
     */
    override fun dialogDismiss() {
        dialog!!.dismiss()
        (mContext as ChangePasswordActivity).isClick = false
    }
}
