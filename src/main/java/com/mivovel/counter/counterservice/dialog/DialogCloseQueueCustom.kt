/*
 * Shows a full-screen, untitled dialog on a transparent background with a queue number, an OK
 * button and a close icon, each button wired to a listener the caller supplies. showDialog
 * inflates and binds the views, stores both listeners, then runs init, setView, setListener,
 * setDialog and setDialogAnimate in that order. Back only dismisses the dialog and does not call
 * either listener.
 */
package com.mivovel.counter.counterservice.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener

/**
 * queue_no is copied at construction, and setView writes it unchanged into tv_queue_no.
 */
class DialogCloseQueueCustom(mContext: Context, queue_no: String) : OnCreateDialogListener {
    //initial
    private var queue_no = ""

    //view
    private lateinit var view: View
    private lateinit var ll_dialog: LinearLayout
    private lateinit var btn_ok: LinearLayout
    private lateinit var btn_close: ImageView
    private lateinit var rl_logout: RelativeLayout
    private lateinit var tv_queue_no: TextView
    private lateinit var tv_queue_no_title: TextView

    private var dialog: Dialog? = null

    private var mContext: Context? = null
    private lateinit var onClickListenerOK: View.OnClickListener
    private lateinit var onClickListenerClose: View.OnClickListener

    init {
        this.mContext = mContext
        this.queue_no = queue_no
        dialog = Dialog(this.mContext!!)
    }

    /**
     * Both parameters have the same type, close first and OK second, so swapping them at a call
     * site still compiles but wires the buttons the wrong way round.
     */
    fun showDialog(onClickListenerClose: View.OnClickListener, onClickListenerOK: View.OnClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_close_queue, null)
        ll_dialog = view.findViewById(R.id.ll_dialog)
        rl_logout = view.findViewById(R.id.rl_logout)
        btn_ok = view.findViewById(R.id.btn_ok)
        btn_close = view.findViewById(R.id.btn_close)
        tv_queue_no = view.findViewById(R.id.tv_queue_no)
        tv_queue_no_title = view.findViewById(R.id.tv_queue_no_title)
        this.onClickListenerClose = onClickListenerClose
        this.onClickListenerOK = onClickListenerOK

        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()
    }

    override fun init() { }

    override fun setView() {
        // tv_queue_no_title is bound but keeps whatever text the layout gives it.
        tv_queue_no.text = queue_no
    }

    override fun setListener() {
        btn_ok.setOnClickListener(this.onClickListenerOK)
        btn_close.setOnClickListener(this.onClickListenerClose)
    }

    override fun setDialogAnimate() { }

    override fun setDialog() {

        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back dismisses the dialog without calling onClickListenerClose, so any cleanup the
        // caller does on close is skipped. Returning true consumes all keys.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog!!.dismiss()
                }
                return true
            }
        })
        dialog!!.setContentView(view)
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog!!.show()
    }

    /**
     * Dismisses only; neither listener is called.
     */
    override fun dialogDismiss() {
        dialog!!.dismiss()
    }
}
