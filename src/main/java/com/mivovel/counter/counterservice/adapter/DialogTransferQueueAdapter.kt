/*
 * Shows the queues forwarded to this counter in a RecyclerView, one row per LstForwardQueue, each
 * with the queue number, the source counter name, the reason and a call button. Each row's tap
 * handler picks one of three outcomes. With no queue on hand, or with one on hand while the
 * hosting activity is paused, it asks the activity's presenter to call the forwarded queue, using
 * the token, counter code and language read from Prefs. Otherwise it shows a close-queue dialog
 * for queue_no. mContext must be a CallQueueActivity, because every tap casts it.
 */
package com.mivovel.counter.counterservice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.dialog.DialogCloseQueueCustom
import com.mivovel.counter.counterservice.helper.Prefs
import com.mivovel.counter.counterservice.model.response.LstForwardQueue

class DialogTransferQueueAdapter (
    var mContext: Context,
    private val lstForwardQueue: ArrayList<LstForwardQueue>,
    var is_have_queue:Boolean,
    var queue_no:String,
    private val queue_code: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is null until the first onCreateViewHolder runs, and the click handlers dereference it
     * with !!. Rows only exist after a holder has been created, so it is set before any tap.
     */
    var prefs: Prefs? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder = ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transfer, parent, false))
        // A new Prefs is built from mContext each time a holder is created, and the newest one
        // replaces the field.
        prefs = Prefs(mContext)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return lstForwardQueue.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val data = lstForwardQueue[position]
        // The cast always holds because onCreateViewHolder only ever creates this adapter's
        // ViewHolder.
        val viewHolder: ViewHolder = holder as ViewHolder
        val tv_queue_from = viewHolder.view.findViewById<TextView>(R.id.tv_queue_from)
        // For example, queue_no "A012" and from_counter_name "3" give "A012 <transfer-from text>
        // 3".
        tv_queue_from.text = data.queue_no + " " + mContext.resources.getString(R.string.transfer_receive_popup_transfer_from) + " " + data.from_counter_name
        val tv_queue_from_detail = viewHolder.view.findViewById<TextView>(R.id.tv_queue_from_detail)
        tv_queue_from_detail.text = data.reason
        val wrap_btn_call_queue = viewHolder.view.findViewById<LinearLayout>(R.id.btn_call_queue)

        // The lambda captures this position's data at bind time, so a recycled row calls whichever
        // queue it was last bound to.
        wrap_btn_call_queue.setOnClickListener {

            // is_have_queue is read when the button is tapped, not when the row is bound, so a
            // later change to this var affects rows that are already bound.
            if(!is_have_queue)
            {
                //call forward queue
                (mContext as CallQueueActivity).presenter.reqCallForwardQueue(prefs!!.userToken!!,prefs!!.counterCode!!,data.queue_code,prefs!!.language_master!!)
            }else{


                //queue on hand: call forward queue when paused, otherwise ask to close the current queue
                if ((mContext as CallQueueActivity).is_pause) {
                    (mContext as CallQueueActivity).presenter.reqCallForwardQueue(prefs!!.userToken!!,prefs!!.counterCode!!,data.queue_code,prefs!!.language_master!!)
                }else
                {
                    // This dialog is built with the current queue_no, not the tapped row's queue.
                    val dialogCloseQueue = DialogCloseQueueCustom(mContext, queue_no)
                    dialogCloseQueue.showDialog(
                        {
                            //cancel
                            dialogCloseQueue.dialogDismiss()
                        },
                        {
                            //ok
                            (mContext as CallQueueActivity).closeTransferQueueDialog()
                            // OK closes the transfer dialog through the activity and then
                            // dismisses this dialog. It does not request the forwarded queue.
                            dialogCloseQueue.dialogDismiss()
                        }
                    )
                }

            }
        }

    }

    /**
     * Only holds the inflated item_transfer row. Its child views are looked up by id on every
     * bind.
     */
    class ViewHolder
        (val view: View) : RecyclerView.ViewHolder(view)

}
