/*
 * Shows a full-screen notice dialog whose only control is an OK button wired to the caller's
 * listener. showDialog inflates the layout, stores the listener and runs the shared init, setView,
 * setListener, setDialog, setDialogAnimate sequence. Of these steps, only setListener and
 * setDialog do any work.
 */
package com.mivovel.counter.counterservice.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener

@SuppressLint("InflateParams")
@Suppress("DEPRECATION")
class DialogQueueComingCustom : OnCreateDialogListener {

    /// Context //
    private lateinit var mContext: Context

    /// Data Variable ///
    private lateinit var onClickListenerOK: View.OnClickListener

    /// Dialog ///
    private var dialog: Dialog? = null
    private var view: View? = null

    /// Layout ///
    private var ll_dialog: LinearLayout? = null
    private var btn_ok: LinearLayout? = null

    constructor(mContext: Context) {
        this.mContext = mContext
        dialog = Dialog(this.mContext)
    }

    fun showDialog(onClickListenerOK: View.OnClickListener) {

        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_queue_comming, null)
        ll_dialog = view!!.findViewById(R.id.ll_dialog)
        btn_ok = view!!.findViewById(R.id.btn_ok)
        this.onClickListenerOK = onClickListenerOK

        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()

    }

    override fun init() {}

    override fun setView() {}

    override fun setListener() {
        btn_ok!!.setOnClickListener(onClickListenerOK)
    }

    override fun setDialog() {
        // requestFeature has to come before setContentView below, or Android throws.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This returns true for every key, so no key reaches the default handling. Back acts as
        // OK, so the caller can clear its reference, and all other keys are ignored.
        dialog!!.setOnKeyListener { dialogInterface, keyCode, keyEvent ->

            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // onKey runs for both the down and the up event of one press. If the OK
                    // listener dismisses the dialog on the down event, the isShowing check stops a
                    // second call on the up event.
                    if (dialog!!.isShowing) onClickListenerOK.onClick(btn_ok)
                }
            }

            return@setOnKeyListener true

        }
        dialog!!.setContentView(view!!)
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog!!.show()
    }

    override fun setDialogAnimate() {}

    /**
     * This only dismisses and calls no listener, so any state the caller keeps for this dialog has
     * to be reset separately.
     */
    override fun dialogDismiss() {
        dialog!!.dismiss()
    }

}
