/*
 * Displays one row per LstAmtQueueService, with its prefix as the title, its queue amount followed
 * by a localized label, and a nested horizontal chip list of its lstService strings drawn by
 * QueueTotalTypeAdapter. The caller fills items and then notifies the adapter. The Context is
 * captured when a row view is created and read while binding, so binding depends on
 * onCreateViewHolder having run first, which RecyclerView does.
 */
package com.mivovel.counter.counterservice.activity.queue_total.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.model.response.LstAmtQueueService

class QueueTotalAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The caller replaces or fills this list; the adapter never notifies itself when it changes.
     */
    var items = mutableListOf<LstAmtQueueService>()
    var mContext: Context? = null

    // Define view holder
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    // Create view holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_queue_total, parent, false)
        /**
         * Stored so that onBindViewHolder can read resources and build the chip layout manager.
         */
        mContext = parent.context
        return ViewHolder(view)
    }

    // Number of items
    override fun getItemCount(): Int = items.size

    // Set layout for view
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Position runs from 0 to items.size - 1; an amount_queue of 5 is shown as "5 " followed
        // by the localized queue-count string.
        val item = items.get(position)
        // The cast always succeeds because onCreateViewHolder only ever returns this ViewHolder
        // type.
        holder as ViewHolder

        // Bind counter title
        holder.view.findViewById<TextView>(R.id.tv_counter_title).text = item.prefix

        // Bind queue_total
        holder.view.findViewById<TextView>(R.id.tv_queue_total).text = "${item.amount_queue} ${mContext!!.resources.getString(R.string.appointment_queue_count_queue)}"

        // Bind sub queue type
        val adapter = QueueTotalTypeAdapter()
        // A new child adapter is made on every bind, so a recycled row shows only the current
        // item's services and never the previous row's list.
        adapter.items = item.lstService
        adapter.notifyDataSetChanged()

        // The layout manager is rebuilt on each bind, which lays the service strings out as
        // wrapping horizontal chips.
        holder.view.findViewById<RecyclerView>(R.id.recyclerQueueTotalType).layoutManager = ChipsLayoutManager.newBuilder(mContext)
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(1)
                .build()

        holder.view.findViewById<RecyclerView>(R.id.recyclerQueueTotalType).adapter = adapter

        //Adding spacing between items, once per row view (a reused row already has it)
        val horizontal = mContext!!.resources.getDimensionPixelOffset(R.dimen._2sdp)
        // Horizontal and vertical gaps come from the same dimension, so the spacing is equal on
        // both axes.
        val vertical = mContext!!.resources.getDimensionPixelOffset(R.dimen._2sdp)
        if (holder.view.findViewById<RecyclerView>(R.id.recyclerQueueTotalType).itemDecorationCount == 0)
            holder.view.findViewById<RecyclerView>(R.id.recyclerQueueTotalType).addItemDecoration(SpacingItemDecoration(horizontal, vertical))
        // This tells the nested list that its own size does not change when its adapter contents
        // change.
        holder.view.findViewById<RecyclerView>(R.id.recyclerQueueTotalType).setHasFixedSize(true)

    }
}
