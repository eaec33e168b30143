/*
 * Shows one row per LstAmtQueueService, with its prefix, its queue amount followed by a localized
 * label, and a nested horizontal chip list of its lstService strings. Each bind builds a fresh
 * QueueAppointmentTypeAdapter and layout manager for the inner RecyclerView, while spacing is
 * added only the first time a row view is bound.
 */
package com.mivovel.counter.counterservice.activity.queue_appointment.adapter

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

class QueueAppointmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list does not refresh the view; the caller must notify the adapter
     * afterwards, as onBindViewHolder does for the inner adapter.
     */
    var items: List<LstAmtQueueService> = ArrayList()
    /**
     * Set in onCreateViewHolder, so it is null until the first row is created; the !! reads in
     * onBindViewHolder rely on creation happening before binding.
     */
    var mContext: Context? = null

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Create a new view.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_queue_appointment, parent, false)
        mContext = parent.context
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item_service = items[position]
        val itemHolder = holder as ViewHolder

        val title = itemHolder.view.findViewById(R.id.tv_counter_title) as TextView
        title.text= item_service.prefix

        val queueAppointment = itemHolder.view.findViewById(R.id.tv_queue_appointment) as TextView
        // For an amount_queue of "3", the text is "3 " followed by the
        // appointment_queue_count_queue string.
        queueAppointment.text = item_service.amount_queue + " "+ mContext!!.resources.getString(R.string.appointment_queue_count_queue)

        // A new inner adapter on every bind keeps a recycled row from showing the previous item's
        // services.
        val serviceTypeAdapter = QueueAppointmentTypeAdapter()
        serviceTypeAdapter.items = item_service.lstService
        serviceTypeAdapter.notifyDataSetChanged()

        val recycler = itemHolder.view.findViewById(R.id.recyclerQueueAppointmentType) as RecyclerView
        recycler.layoutManager = ChipsLayoutManager.newBuilder(mContext)
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(1)
                .build()
        recycler.adapter = serviceTypeAdapter

        // The spacing goes on once per row view; a reused row already has it.
        if (recycler.itemDecorationCount == 0)
            itemHolder.view.findViewById<RecyclerView>(R.id.recyclerQueueAppointmentType).addItemDecoration(SpacingItemDecoration(mContext!!.resources.getDimensionPixelOffset(R.dimen._2sdp), mContext!!.resources.getDimensionPixelOffset(R.dimen._2sdp)))
        itemHolder.view.findViewById<RecyclerView>(R.id.recyclerQueueAppointmentType).setHasFixedSize(true)
    }

}
