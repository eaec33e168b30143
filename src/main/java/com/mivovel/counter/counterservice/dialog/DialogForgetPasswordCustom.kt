/*
 * Shows a full-screen result dialog for the password reset flow: a success panel when type is 0
 * and an error panel for any other value. showDialog inflates the layout, stores the caller's
 * close listener and then runs init, setView, setListener, setDialog and setDialogAnimate in
 * order. On success, a Handler timer shared with dialogDismiss closes the dialog after 2000 ms and
 * calls previousActivity on the context, so the context must be a ForgotPasswordActivity.
 */
package com.mivovel.counter.counterservice.dialog

import android.app.Dialog
import android.content.Context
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
import com.mivovel.counter.counterservice.activity.forget.ui.ForgotPasswordActivity
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener

class DialogForgetPasswordCustom : OnCreateDialogListener {
    private var mContext: Context? = null
    private var type = 0
    private val handler: Handler
    private var dialog: Dialog? = null
    private var view: View? = null
    private var ll_dialog: LinearLayout? = null
    private var onClickListenerClose: View.OnClickListener? = null


    private var rl_error: RelativeLayout? = null
    private var rl_success: RelativeLayout? = null

    private var btn_ok: LinearLayout? = null

    constructor(mContext: Context, type: Int) {
        this.mContext = mContext
        this.type = type
        // Handler() binds to the Looper of the thread that builds it, so the instance must be
        // created on a thread that has a Looper, normally the main thread.
        this.handler = Handler()
        this.dialog = Dialog(mContext)
    }

    fun showDialog(onClickListenerClose: View.OnClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_forget_password, null)
        ll_dialog = view!!.findViewById(R.id.ll_dialog)
        rl_success = view!!.findViewById(R.id.rl_success)
        rl_error = view!!.findViewById(R.id.rl_error)
        btn_ok = view!!.findViewById(R.id.btn_ok)

        this.onClickListenerClose = onClickListenerClose

        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()
    }

    override fun init() {

    }

    override fun setView() {
        if (type == 0) {
            rl_success!!.visibility = View.VISIBLE
            rl_error!!.visibility = View.GONE
        } else {
            rl_success!!.visibility = View.GONE
            rl_error!!.visibility = View.VISIBLE
        }
    }

    override fun setListener() {
        // The OK button gets the close listener. Nothing here dismisses the dialog itself, so what
        // OK does is up to that listener.
        btn_ok!!.setOnClickListener(onClickListenerClose)
    }

    override fun setDialog() {
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Returning true consumes every key event, so keys other than Back do nothing while the
        // dialog has focus.
        dialog!!.setOnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog!!.dismiss()
            }
            true
        }
        dialog!!.setContentView(view!!)
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog!!.show()
    }

    override fun setDialogAnimate() {
        // On success, close the dialog and go back after a short delay
        if (type == 0) {
            // Dismissing with Back does not remove this callback, so previousActivity still runs
            // 2000 ms after showing, unless the screen is destroyed first.
            handler.postDelayed({
                dialogDismiss()
                (mContext as ForgotPasswordActivity).previousActivity()
            }, 2000L)
        }
    }

    override fun dialogDismiss() {
        // Clearing all pending messages first means a manual dismiss within the 2000 ms cancels
        // the delayed previousActivity call. When the timer itself calls this method, its own
        // runnable is already running and carries on.
        handler.removeCallbacksAndMessages(null)
        dialog!!.dismiss()
    }
}
