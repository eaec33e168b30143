/*
 * Shows a full-screen dialog with no title that announces a forwarded queue number, and closes it
 * by itself 2000 ms after showDialog. showDialog inflates the layout, finds the text views and
 * then runs the shared setup steps in order. setView writes the number, and setDialog shows the
 * window before the timer starts.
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
import android.widget.TextView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener

class DialogForwardQueueSuccessCustom : OnCreateDialogListener {
    private var mContext: Context? = null
    private var queue_no: String? = ""
    private var dialog: Dialog? = null
    private var view: View? = null
    private var ll_dialog: LinearLayout? = null

    private var tv_queue_no: TextView? = null
    private var tv_forward_queue_success_title: TextView? = null

    constructor(mContext: Context, queue_no: String) {
        this.mContext = mContext
        this.queue_no = queue_no
        this.dialog = Dialog(mContext)
    }

    fun showDialog() {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_forward_queue_success, null)
        ll_dialog = view!!.findViewById(R.id.ll_dialog)
        tv_queue_no = view!!.findViewById(R.id.tv_queue_no)
        tv_forward_queue_success_title = view!!.findViewById(R.id.tv_forward_queue_success_title)


        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()
    }

    override fun init() {

    }

    override fun setView() {
        // The number is shown exactly as passed to the constructor, with no formatting.
        tv_queue_no!!.text = queue_no
    }

    override fun setListener() {

    }

    override fun setDialog() {
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Returning true consumes every key event. Back closes the dialog early but leaves the
        // timer running.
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
        // Close the dialog automatically after a short delay
        Handler().postDelayed({
            dialogDismiss()
        }, 2000L)
    }

    override fun dialogDismiss() {
        dialog!!.dismiss()
    }
}
