/*
 * Shows a queue's transaction history as a RecyclerView list, one row per LstQueueTransaction.
 * onCreateViewHolder inflates the row layout and stores the parent's context. onBindViewHolder
 * then uses that context for every string, colour and drawable lookup. Binding fills in the title
 * and time, and shows or hides three optional labels depending on whether their field is empty.
 * Finally the queue_status code can override the title, the owner label, the title colour and the
 * status icon.
 */
package com.mivovel.counter.counterservice.activity.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.model.response.LstQueueTransaction

class HistoryDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list directly, and position indexes straight
     * into it. The default setter does not notify the RecyclerView when a new list is assigned.
     */
    var items: List<LstQueueTransaction> = ArrayList()
    var mContext: Context? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_history_detail, parent, false)
        // onBindViewHolder dereferences mContext with !!. RecyclerView creates a holder before it
        // binds it, so the field is set by the time the first bind runs.
        mContext = parent.context
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder. A
        // holder of any other type would throw ClassCastException.
        holder as ViewHolder
        holder.itemView.findViewById<TextView>(R.id.tv_call_queue_title).text = item.queue_status_desc
        holder.itemView.findViewById<TextView>(R.id.tv_call_queue_time).text = item.transaction_time

        // Both branches set visibility because rows are recycled. Otherwise a row reused from an
        // item that had a staff owner would keep showing that text. An empty string hides the
        // label with GONE, so it takes no space.
        if (item.staff_owner != ""){
            holder.itemView.findViewById<TextView>(R.id.tv_staff_owner).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_staff_owner).text = "${mContext!!.resources.getString(R.string.history_detail_page_staff_owner)} ${item.staff_owner}"
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.tv_staff_owner).visibility =  View.GONE
        }

        // Follows the same empty-string rule as the owner label, prefixed with the reason caption.
        if (item.reason != ""){
            holder.itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_reason).text = "${mContext!!.resources.getString(R.string.history_detail_page_reason)} ${item.reason}"
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.tv_reason).visibility =  View.GONE
        }

        // Follows the same empty-string rule again, prefixed with the receiver caption.
        if (item.staff_receiver != ""){
            holder.itemView.findViewById<TextView>(R.id.tv_staff_receiver).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_staff_receiver).text = "${mContext!!.resources.getString(R.string.history_detail_page_staff_receiver)} ${item.staff_receiver}"
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.tv_staff_receiver).visibility =  View.GONE
        }

        // Runs after the generic binding, so status-specific text replaces the title and owner
        // label set above. Unlisted statuses keep those defaults, and the layout's title colour.
        holder.itemView.findViewById<TextView>(R.id.tv_call_queue_title).setTextColor(mContext!!.resources.getColor(R.color.counter_black_3b))
        // Only the listed codes change the row, and any other code leaves the generic binding in
        // place.
        when (item.queue_status) {
            300 ->{
                // The string resource holds an "xx" placeholder that is replaced by counter_name.
                // For example, with counter_name "4", every "xx" in the text becomes "4".
                holder.itemView.findViewById<TextView>(R.id.tv_call_queue_title).text = mContext!!.resources.getString(R.string.history_detail_page_trasfer_queue).replace("xx", item.counter_name)
                holder.itemView.findViewById<ImageView>(R.id.img_call_queue_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_fwd_queue_detail_2x))
                // Overrides the owner caption even when staff_owner is empty. In that case the
                // text stays hidden, because its visibility was already set to GONE above.
                holder.itemView.findViewById<TextView>(R.id.tv_staff_owner).text =  "${mContext!!.resources.getString(R.string.history_detail_page_staff_trasfer)} ${item.staff_owner}"
            }
            301 ->{
                holder.itemView.findViewById<TextView>(R.id.tv_call_queue_title).text =   mContext!!.resources.getString(R.string.history_detail_page_receive_queue).replace("xx", item.counter_name)
                holder.itemView.findViewById<ImageView>(R.id.img_call_queue_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_recieve_queue_detail_2x))
                holder.itemView.findViewById<TextView>(R.id.tv_staff_owner).text =  "${mContext!!.resources.getString(R.string.history_detail_page_staff_trasfer)} ${item.staff_owner}"
            }
            // Codes 104 and 105 bind the same colour and the same icon.
            104->{
                holder.itemView.findViewById<TextView>(R.id.tv_call_queue_title).setTextColor(mContext!!.resources.getColor(R.color.counter_black_3b))
                holder.itemView.findViewById<ImageView>(R.id.img_call_queue_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_stop_queue_detail_2x))
            }
            105->{
                holder.itemView.findViewById<TextView>(R.id.tv_call_queue_title).setTextColor(mContext!!.resources.getColor(R.color.counter_black_3b))
                holder.itemView.findViewById<ImageView>(R.id.img_call_queue_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_stop_queue_detail_2x))
            }
            103->{
                // 103 is the only code that sets the title colour to red.
                holder.itemView.findViewById<TextView>(R.id.tv_call_queue_title).setTextColor(mContext!!.resources.getColor(R.color.counter_red))
                holder.itemView.findViewById<ImageView>(R.id.img_call_queue_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_history_skip_2x))
            }
            101->{
                holder.itemView.findViewById<ImageView>(R.id.img_call_queue_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_call_queue_detail_2x))
            }
            102->{
                holder.itemView.findViewById<ImageView>(R.id.img_call_queue_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_history_done_2x))
            }
            else -> {

            }
        }
    }

    /**
     * Caches no view references, so every bind repeats findViewById on itemView.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
