/*
 * Shows a full-screen, title-less dialog with one queue's history: its queue number and a vertical
 * list of its transactions, both taken from the HistoryQueueDetailResponse given at construction.
 * Callers construct it, then call showDialog. showDialog inflates the layout, looks up the views,
 * then runs init, setView, setListener, setDialog and setDialogAnimate in that order, and each
 * later step relies on fields filled by earlier ones. Closing by the back key or by dialogDismiss
 * also clears the isClick flag on the hosting HistoryActivity.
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
import com.mivovel.counter.counterservice.activity.history.adapter.HistoryDetailAdapter
import com.mivovel.counter.counterservice.activity.history.ui.HistoryActivity
import com.mivovel.counter.counterservice.interface_listener.OnCreateDialogListener
import com.mivovel.counter.counterservice.model.response.HistoryQueueDetailResponse

/**
 * mContext must be a HistoryActivity, because both close paths cast it to one; any other Context
 * makes that cast throw ClassCastException.
 */
class DialogHistoryDetailCustom(
    private var mContext: Context,
    private var historyQueueDetailResponse: HistoryQueueDetailResponse
) :
    OnCreateDialogListener {

    private var view: View? = null
    private var dialog: Dialog? = null
    private var ll_dialog: LinearLayout? = null
    private var btn_close: ImageView? = null
    private var tv_call_queue_time: TextView? = null
    private var tv_call_queue_title: TextView? = null
    private var tv_stop_queue_time: TextView? = null
    private var tv_receive_queue_time: TextView? = null
    private var tv_fwd_queue_time: TextView? = null
    private var tv_success_time: TextView? = null
    private var tv_success_title: TextView? = null
    private var tv_queue_no: TextView? = null
    private var onClickListenerClose: View.OnClickListener? = null
    /**
     * Created once per instance and reused; setView replaces its items each time it runs.
     */
    private var historyDetailAdapter: HistoryDetailAdapter =  HistoryDetailAdapter()
    private var recyclerHistoryDetail: RecyclerView? = null

    fun showDialog(onClickListenerClose: View.OnClickListener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_history_detail, null)
        ll_dialog = view!!.findViewById(R.id.ll_dialog)
        btn_close = view!!.findViewById(R.id.btn_close)
        tv_call_queue_time = view!!.findViewById(com.mivovel.counter.counterservice.R.id.tv_call_queue_time)
        recyclerHistoryDetail = view!!.findViewById(com.mivovel.counter.counterservice.R.id.recyclerHistoryDetail)
        tv_queue_no = view!!.findViewById(com.mivovel.counter.counterservice.R.id.tv_queue_no)
        tv_call_queue_title = view!!.findViewById(com.mivovel.counter.counterservice.R.id.tv_call_queue_title)

        // Stored before the steps below run, since setListener reads this field rather than the
        // parameter.
        this.onClickListenerClose = onClickListenerClose
        init()
        setView()
        setListener()
        setDialog()
        setDialogAnimate()
    }

    /**
     * Must run before setDialog, which dereferences dialog with !! and would throw
     * NullPointerException if it were still null.
     */
    override fun init() {

        dialog = Dialog(mContext)
    }

    override fun setView() {
        // The queue number and the transaction list both come straight from the response, and the
        // list replaces whatever the adapter held before.
        tv_queue_no!!.text = historyQueueDetailResponse.queue_no
        historyDetailAdapter.items = historyQueueDetailResponse.lstQueueTransaction
        historyDetailAdapter.notifyDataSetChanged()
        recyclerHistoryDetail!!.run {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
            adapter = historyDetailAdapter
        }
    }

    override fun setListener() {
        btn_close!!.setOnClickListener(onClickListenerClose)
    }

    override fun setDialog() {
        // The no-title feature has to be requested before setContentView below, because Android
        // throws if a window feature is requested after content is added.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // A transparent window background lets the inflated layout's own shape show in place of
        // the default dialog background.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {

            // Returns true for every key, so all key events stop here; only the back key acts,
            // closing the dialog and resetting the activity's isClick flag.
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog!!.dismiss()
                    (mContext as HistoryActivity).isClick = false
                }
                return true
            }
        })
        dialog!!.setContentView(view!!)
        dialog!!.window!!.attributes.windowAnimations = com.mivovel.counter.counterservice.R.style.DialogAnimation_3 // For custom animation
        dialog!!.show()
    }


    /**
     * Same close path as the back key: dismiss first, then reset isClick on the HistoryActivity.
     */
    override fun dialogDismiss() {
        dialog!!.dismiss()
        (mContext as HistoryActivity).isClick = false
    }

    override fun setDialogAnimate() {

    }

}
