/*
 * Shows history queue entries as item_history rows. Each row gets text, a status colour and icon,
 * an optional appointment block and an underlined detail link from one LstHistoryQueue. The detail
 * link calls back into the hosting HistoryActivity with the entry's queue_code. setModels replaces
 * the list at once. animateTo changes it in place by running removals, additions and moves in that
 * order through removeItem, addItem and moveItem, so RecyclerView gets a separate notice for each
 * step.
 */
package com.mivovel.counter.counterservice.activity.history.adapter

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.history.ui.HistoryActivity
import com.mivovel.counter.counterservice.model.response.LstHistoryQueue

class HistoryAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Backing list. It starts as a new ArrayList, but setModels puts the caller's own list in its
     * place, so later edits here also change that list.
     */
    var items: MutableList<LstHistoryQueue> = ArrayList()

    var mContext: Context? = null

    var selectposition = -1
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.item_history, parent, false)
        // Stored for onBindViewHolder, which reads it with !!; RecyclerView creates a holder
        // before binding it, so it is set by then.
        mContext = parent.context
        return HistoryAdapter.ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        val model = items[position]
        (holder as ViewHolder).view.findViewById<TextView>(R.id.tv_queue_no).text=model.queue_no
        holder.view.findViewById<TextView>(R.id.tv_during_time).text=model.during_time
        holder.view.findViewById<TextView>(R.id.tv_queue_status).text=model.queue_status_desc
        // The flag is ORed in, so other paint flags stay and rebinding a recycled view leaves it
        // unchanged.
        holder.view.findViewById<TextView>(R.id.btn_history_detail).paintFlags = holder.view.findViewById<TextView>(R.id.btn_history_detail).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        holder.view.findViewById<TextView>(R.id.btn_history_detail).setTextSize(
            TypedValue.COMPLEX_UNIT_SP, 18f)


        // Status colour and icon by queue status code
        when(model.queue_status){
            301-> {
                holder.view.findViewById<TextView>(R.id.tv_queue_status).setTextColor(mContext!!.resources.getColor(R.color.counter_yellow))
                holder.view.findViewById<ImageView>(R.id.img_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_recieve_queue_detail_2x))
            }
            300->{
                holder.view.findViewById<TextView>(R.id.tv_queue_status).setTextColor(mContext!!.resources.getColor(R.color.counter_yellow))
                holder.view.findViewById<ImageView>(R.id.img_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_fwd_queue_detail_2x))
            }
            101->{
                holder.view.findViewById<TextView>(R.id.tv_queue_status).setTextColor(mContext!!.resources.getColor(R.color.counter_blue))
                holder.view.findViewById<ImageView>(R.id.img_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_call_queue_detail_2x))
            }
            102->{
                holder.view.findViewById<TextView>(R.id.tv_queue_status).setTextColor(mContext!!.resources.getColor(R.color.counter_green))
                holder.view.findViewById<ImageView>(R.id.img_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_history_done_2x))
            }
            104->{
                holder.view.findViewById<TextView>(R.id.tv_queue_status).setTextColor(mContext!!.resources.getColor(R.color.counter_black_3b))
                holder.view.findViewById<ImageView>(R.id.img_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_stop_queue_detail_2x))
            }
            103->{
                holder.view.findViewById<TextView>(R.id.tv_queue_status).setTextColor(mContext!!.resources.getColor(R.color.counter_red))
                holder.view.findViewById<ImageView>(R.id.img_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_history_skip_2x))
            }
            // 105 uses the same colour and icon as 104.
            105->{
                holder.view.findViewById<TextView>(R.id.tv_queue_status).setTextColor(mContext!!.resources.getColor(R.color.counter_black_3b))
                holder.view.findViewById<ImageView>(R.id.img_status).setImageDrawable(mContext!!.resources.getDrawable(R.drawable.img_stop_queue_detail_2x))
            }
        }
        // Both branches set visibility, so a recycled row that showed an appointment hides it
        // again for an entry without one.
        if(model.is_appointment){
            holder.view.findViewById<LinearLayout>(R.id.ll_appointment).visibility=View.VISIBLE
            holder.view.findViewById<TextView>(R.id.tv_reserve_time).text=model.reserve_time
        }else{
            holder.view.findViewById<LinearLayout>(R.id.ll_appointment).visibility=View.GONE
        }
        holder.view.findViewById<TextView>(R.id.tv_customer_name).text=model.customer_name
        holder.view.findViewById<TextView>(R.id.tv_level).text=": "+model.level
        // An empty data_value shows a bare "-"; anything else gets the ": " prefix, e.g. "A1"
        // becomes ": A1".
        if(model.data_value==""){
            holder.view.findViewById<TextView>(R.id.tv_data_value).text="-"
        }else{
            holder.view.findViewById<TextView>(R.id.tv_data_value).text=": "+model.data_value
        }
        holder.view.findViewById<TextView>(R.id.tv_type).text=model.service_name

        holder.itemView.setOnClickListener {
            selectposition=position
            notifyDataSetChanged()
        }
        // The cast needs the adapter's views to be created in a HistoryActivity context; any other
        // host makes this click throw ClassCastException.
        holder.view.findViewById<TextView>(R.id.btn_history_detail).setOnClickListener {
            (mContext as HistoryActivity).reqHistoryDetail(model.queue_code)
        }



    }

    fun setIndex(position: Int){
        selectposition=position
        notifyDataSetChanged()
    }

    fun setModels(models: java.util.ArrayList<LstHistoryQueue>) {
        this.items = models
        notifyDataSetChanged()
    }


    /**
     * Removes and returns the entry, then notifies only that slot so RecyclerView can animate it.
     * An index outside 0 until items.size throws.
     */
    fun removeItem(position: Int): LstHistoryQueue {
        val model = items.removeAt(position)
        notifyItemRemoved(position)
        return model
    }

    fun addItem(position: Int, model: LstHistoryQueue) {
        items.add(position, model)
        notifyItemInserted(position)
    }

    /**
     * Removes first and then reinserts, so toPosition is an index into the list after the removal,
     * which matches what notifyItemMoved expects.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        val model = items.removeAt(fromPosition)
        items.add(toPosition, model)
        notifyItemMoved(fromPosition, toPosition)
    }


    /**
     * Brings items into the order of models in three passes. For example, with items [A, B, C] and
     * models [C, A, D], removals drop B, giving [A, C]. Additions insert D at 2, giving [A, C, D].
     * Moves shift C from 1 to 0, giving [C, A, D]. Matching uses contains and indexOf, so it
     * depends on LstHistoryQueue's equality.
     */
    fun animateTo(models: java.util.ArrayList<LstHistoryQueue>) {
        applyAndAnimateRemovals(models)
        applyAndAnimateAdditions(models)
        applyAndAnimateMovedItems(models)
    }


    private fun applyAndAnimateRemovals(newModels: java.util.ArrayList<LstHistoryQueue>) {
        // Walks from the end so that removing index i does not shift the indices still to be
        // visited.
        for (i in items.size - 1 downTo 0) {
            val model = items[i]
            if (!newModels.contains(model)) {
                removeItem(i)
            }
        }
    }


    private fun applyAndAnimateAdditions(newModels: java.util.ArrayList<LstHistoryQueue>) {
        var i = 0
        val count = newModels.size
        while (i < count) {
            val model = newModels[i]
            // Every earlier model of newModels is in items by now, so index i is never past the
            // end when newModels has no duplicates. Order is left to the moves pass.
            if (!items.contains(model)) {
                addItem(i, model)
            }
            i++
        }
    }


    private fun applyAndAnimateMovedItems(newModels: java.util.ArrayList<LstHistoryQueue>) {
        for (toPosition in newModels.indices) {
            val model = newModels[toPosition]
            val fromPosition = items.indexOf(model)
            // indexOf gives -1 for a model not in items and the same index for one already in
            // place; both cases skip the move.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition)
            }
        }
    }



    class ViewHolder(val view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {


    }
}
