/*
 * Shows a full-screen confirmation dialog for closing a queue. Submit calls the OK listener, while
 * cancel and the close icon both call the close listener. setView does nothing, so all text comes
 * from the layout as inflated. showDialog binds the views and stores the listeners before running
 * init, setView, setListener, setDialog and setDialogAnimate in order. Back sends btn_close to the
 * close listener, so the caller handles it the same way as a tap on the icon.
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
 * Unlike DialogCloseQueueCustom, it takes no queue number and builds only its Dialog at
 * construction.
 */
class DialogConfirmCloseQueue(mContext: Context) : OnCreateDialogListener {
    //view
    private lateinit var view: View
    private lateinit var ll_dialog: LinearLayout
    private lateinit var btn_submit: LinearLayout
    private lateinit var btn_cancel: LinearLayout
    private lateinit var btn_close: ImageView
    private lateinit var rl_logout: RelativeLayout
    private lateinit var tv_queue_no_title: TextView

    private var dialog: Dialog? = null

    private var mContext: Context? = null
    private lateinit var onClickListenerClose: View.OnClickListener
    private lateinit var onClickListenerOK: View.OnClickListener

    init {
        this.mContext = mContext
        dialog = Dialog(this.mContext!!)
    }

    /**
     * Parameter order is close, then OK; both have the same type, so a swap compiles silently.
     */
    fun showDialog(onClickListenerClose: View.OnClickListener, onClickListenerOK: View.OnClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_close_queue, null)
        ll_dialog = view.findViewById(R.id.ll_dialog)
        rl_logout = view.findViewById(R.id.rl_logout)
        btn_submit = view.findViewById(R.id.btn_submit)
        btn_cancel = view.findViewById(R.id.btn_cancel)
        btn_close = view.findViewById(R.id.btn_close)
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

    }

    /**
     * Cancel and close share one handler, so the caller must check the view's id if it needs to
     * tell them apart.
     */
    override fun setListener() {
        btn_submit.setOnClickListener(this.onClickListenerOK)
        btn_close.setOnClickListener(this.onClickListenerClose)
        btn_cancel.setOnClickListener(this.onClickListenerClose)
    }

    override fun setDialogAnimate() { }

    override fun setDialog() {

        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back acts as the close icon, so the caller can clear its reference. True is returned for
        // every key, so all keys stop here.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // One Back press sends a key-down and a key-up event. If the close listener
                // dismisses on the first, the isShowing check stops the second from calling it
                // again.
                if (keyCode == KeyEvent.KEYCODE_BACK && dialog!!.isShowing) {
                    onClickListenerClose.onClick(btn_close)
                }
                return true
            }
        })
        dialog!!.setContentView(view)
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog!!.show()
    }

    /**
     * Dismisses only, without calling either listener, so a listener can call this method without
     * triggering itself again.
     */
    override fun dialogDismiss() {
        dialog!!.dismiss()
    }
}
