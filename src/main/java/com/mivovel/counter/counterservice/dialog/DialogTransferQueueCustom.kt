/*
 * Shows a dialog that lists queues to transfer to, under a header that gives their count.
 * showDialog builds and shows a new Dialog only when the current one is not showing; it stores the
 * caller's close listener, then runs init, setView, setListener and setDialog in that order.
 * setAdapter can later swap in a new list. observableDismiss is the one hook through which the
 * owner learns that the dialog closed, whether by the back key, by dialogDismiss or by any other
 * dismissal.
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
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.adapter.DialogTransferQueueAdapter
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener
import com.mivovel.counter.counterservice.model.response.LstForwardQueue

class DialogTransferQueueCustom(
    private var mContext: Context,
    private var lstForwardQueue: ArrayList<LstForwardQueue>,
    private var is_have_queue: Boolean,
    private var queue_no: String,
    private var queue_code: String
) : OnCreateDialogListener {


    private var dialog: Dialog = Dialog(mContext)
    private lateinit var view: View
    private lateinit var tv_queue: TextView
    /**
     * Set by showDialog and attached to the close button; this class adds no close handling of its
     * own.
     */
    private var onClickListenerClose: View.OnClickListener? = null
    private lateinit var ll_dialog: LinearLayout
    private lateinit var btn_close: ImageView
    private lateinit var layoutManagerTransfer: LinearLayoutManager
    private lateinit var dialogTransferQueueAdapter: DialogTransferQueueAdapter
    private lateinit var recycler_tranfer: RecyclerView

    fun showDialog(onClickListenerClose: View.OnClickListener) {

        // While the dialog is visible, further calls do nothing and the listener they pass is
        // dropped.
        if (!dialog.isShowing) {
            // A dismissed dialog's window already holds content, so each show builds a new one.
            dialog = Dialog(mContext)
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_transfer_queue, null)
            tv_queue = view.findViewById(R.id.tv_transfer_receive_queue)
            btn_close = view.findViewById(R.id.btn_close)
            recycler_tranfer = view.findViewById(R.id.recycler_tranfer)
            this.onClickListenerClose = onClickListenerClose

            init()
            setView()
            setListener()
            setDialog()
            setDialogAnimate()
        }

    }

    override fun init() {

        layoutManagerTransfer =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recycler_tranfer.layoutManager = layoutManagerTransfer
        setAdapter(this.lstForwardQueue)
    }

    /**
     * Needs recycler_tranfer, so calling it before the first showDialog throws because that
     * lateinit field is unset; the header count is written only in setView, so a later call here
     * leaves the count as it was.
     */
    fun setAdapter(forwardQueue: ArrayList<LstForwardQueue>) {
        this.lstForwardQueue = forwardQueue
        // A new adapter is built on each call and carries the queue flag, number and code given to
        // the constructor.
        dialogTransferQueueAdapter = DialogTransferQueueAdapter(
            mContext,
            forwardQueue,
            this.is_have_queue,
            this.queue_no,
            this.queue_code
        )
        recycler_tranfer.adapter = dialogTransferQueueAdapter
    }

    override fun setView() {

        // For example, with three forwarded queues every "xx" becomes "3"; the match is
        // case-sensitive.
        var text: String =
            mContext.resources.getString(R.string.transfer_receive_popup_transfer_receive_queue)
        // "xx" in the resource string is the placeholder for the queue count
        tv_queue.text =
            text.replace("xx", lstForwardQueue.size.toString(), false)
    }

    override fun setListener() {

        btn_close.setOnClickListener(onClickListenerClose)
    }

    override fun setDialog() {

        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                    observableDismiss?.invoke()
                }
                // Returning true consumes every key, so keys other than back are swallowed while
                // the dialog is up.
                return true
            }
        })

        dialog.setContentView(view)
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation_3
        dialog.show()
        // Registered after show, this listener calls observableDismiss on any dismissal.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface?) {
                observableDismiss?.invoke()
            }
        })
    }

    override fun setDialogAnimate() {

    }

    override fun dialogDismiss() {
        dialog.dismiss()
        observableDismiss?.invoke()
    }

    /**
     * While this is null, dismissals notify no one; the owner assigns it after construction.
     */
    var observableDismiss: (() -> Unit)? = null

}
