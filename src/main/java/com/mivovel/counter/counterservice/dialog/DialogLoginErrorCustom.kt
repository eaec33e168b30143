/*
 * Shows a full-screen, title-less error dialog from the dialog_login_error layout over a
 * transparent window. The Dialog is created in the constructor. showDialog inflates the layout and
 * stores the caller's close listener, then runs setListener and setDialog, which attaches the
 * content and shows it. A tap anywhere on the dialog's root layout runs the caller's listener,
 * while the back key dismisses the dialog directly.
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
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener

class DialogLoginErrorCustom(private var mContext: Context) : OnCreateDialogListener {

    private var view: View? = null
    private var dialog: Dialog? = null
    private var ll_dialog: LinearLayout? = null
    private var btn_ok: LinearLayout? = null
    private var rl_error: RelativeLayout? = null
    private var rl_success: RelativeLayout? = null
    private var onClickListenerClose: View.OnClickListener? = null
    private val handler = Handler()

    init {

        dialog = Dialog(mContext)
    }

    fun showDialog(onClickListenerClose: View.OnClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_error, null)
        ll_dialog = view!!.findViewById(R.id.ll_dialog)
        rl_error = view!!.findViewById(R.id.rl_error)
        btn_ok = view!!.findViewById(R.id.btn_ok)
        // Kept in a field because setListener, called below, attaches it from there.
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

    }

    override fun setListener() {
        // The listener sits on the whole ll_dialog container, so a tap anywhere inside the dialog
        // content reaches it, not only a single button.
        ll_dialog!!.setOnClickListener(onClickListenerClose)
    }

    override fun setDialog() {
        // The no-title feature must be requested before setContentView further down, or Android
        // throws.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setOnKeyListener(object: DialogInterface.OnKeyListener {
            // Every key is consumed by returning true; back dismisses without calling the caller's
            // listener.
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog!!.dismiss()
                }
                return true
            }
        })
        dialog!!.setContentView(view!!)
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3 // For custom animation
        dialog!!.show()
    }

    override fun dialogDismiss() {
        dialog!!.dismiss()
    }

    override fun setDialogAnimate() {

    }

}
