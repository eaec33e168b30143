/*
 * Binds each string in items into the tv_type TextView of one chip row; QueueAppointmentAdapter
 * fills items with a service list and then calls notifyDataSetChanged.
 */
package com.mivovel.counter.counterservice.activity.queue_appointment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R

class QueueAppointmentTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<String> = ArrayList()
    var mContext: Context? = null
    var selectposition: Int = -1

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Create a new view.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_queue_appointment_type, parent, false)
        mContext = parent.context
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position indexes items directly, so items must not be replaced without notifying the
        // adapter, or the item count and the list can disagree.
        val item = items[position]
        val type = (holder as ViewHolder).view.findViewById(R.id.tv_type) as TextView
        type.text = item

    }

}
