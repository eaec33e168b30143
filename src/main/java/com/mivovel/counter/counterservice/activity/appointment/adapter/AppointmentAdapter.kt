/*
 * Shows appointment queue entries in a RecyclerView, one inflated item_appointment row per entry
 * in items. onBindViewHolder fills each row from its LstAppointmentQueue; empty data_value shows
 * as "-". A tap on a row, or setIndex, records selectposition and redraws every row. The list is
 * replaced outright with setModels, or changed step by step with animateTo. animateTo diffs
 * against a new list through removeItem, addItem and moveItem, so each change gets its own item
 * animation.
 */
package com.mivovel.counter.counterservice.activity.appointment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.model.response.LstAppointmentQueue

class AppointmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: MutableList<LstAppointmentQueue> = ArrayList()
    /**
     * Set in onCreateViewHolder, which RecyclerView calls before any bind, so the label lookups
     * below can reach resources.
     */
    var mContext: Context? = null
    /**
     * -1 means no row is selected.
     */
    var selectposition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_appointment, parent, false)
        mContext = parent.context
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items[position]
        val h = holder as ViewHolder
        h.view.findViewById<TextView>(R.id.tv_queue_no).text = model.queue_no

        h.view.findViewById<LinearLayout>(R.id.ll_appointment).visibility = View.VISIBLE

        h.view.findViewById<TextView>(R.id.tv_reserve_time).text = mContext?.resources?.getString(R.string.alert_page_appointment) + " : \n " + model.reserve_time
        h.view.findViewById<TextView>(R.id.tv_alert_page_type).text = mContext?.resources?.getString(R.string.alert_page_type) + " :"
        h.view.findViewById<TextView>(R.id.tv_alert_page_phone_no).text = mContext?.resources?.getString(R.string.alert_page_phone_no) + " :"

        h.view.findViewById<TextView>(R.id.tv_customer_name).text = model.customer_name
        h.view.findViewById<TextView>(R.id.tv_level).text = model.level
        if (model.data_value == "") {
            h.view.findViewById<TextView>(R.id.tv_data_value).text = "-"
        } else {
            h.view.findViewById<TextView>(R.id.tv_data_value).text = model.data_value
        }
        h.view.findViewById<TextView>(R.id.tv_type).text = model.service_name

        // The lambda captures the position from this bind, so a later insert or move without a
        // rebind leaves a stale index.
        holder.itemView.setOnClickListener {
            selectposition = position
            notifyDataSetChanged()
        }
    }

    fun setIndex(position: Int) {
        selectposition = position
        notifyDataSetChanged()
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Keeps a reference to the caller's list, since Kotlin assignment does not copy it.
     */
    fun setModels(models: ArrayList<LstAppointmentQueue>) {
        items = models
        notifyDataSetChanged()
    }

    fun removeItem(position: Int): LstAppointmentQueue {
        val model: LstAppointmentQueue = items[position]
        items.removeAt(position)
        notifyItemRemoved(position)
        return model
    }

    fun addItem(position: Int, model: LstAppointmentQueue) {
        items.add(position, model)
        notifyItemInserted(position)
    }

    fun moveItem(fromPosition: Int, toPosition: Int) {
        val model: LstAppointmentQueue = items.removeAt(fromPosition)
        items.add(toPosition, model)
        notifyItemMoved(fromPosition, toPosition)
    }


    /**
     * Removals go first so that additions and moves work on a list holding only kept models, and
     * moves then fix the order. Models are matched with equals(). Example: items [A,B,C] and new
     * [C,D,A]. Removing B gives [A,C], and adding D at 1 gives [A,D,C]. The moves are A 0→2,
     * giving [D,C,A], then D 0→1, giving [C,D,A].
     */
    fun animateTo(models: ArrayList<LstAppointmentQueue>) {
        applyAndAnimateRemovals(models)
        applyAndAnimateAdditions(models)
        applyAndAnimateMovedItems(models)
    }

    private fun applyAndAnimateRemovals(newModels: ArrayList<LstAppointmentQueue>) {
        // Walks from the end so that removing index i doesn't shift indexes still to be visited.
        for (i in items.size - 1 downTo 0) {
            val model = items[i]
            if (!newModels.contains(model)) {
                removeItem(i)
            }
        }
    }

    private fun applyAndAnimateAdditions(newModels: ArrayList<LstAppointmentQueue>) {
        var i = 0
        val count = newModels.size
        while (i < count) {
            val model: LstAppointmentQueue = newModels.get(i)
            if (!items.contains(model)) {
                // Inserts at the model's index in the new list. Every earlier new model is already
                // present, so i never exceeds items.size here.
                addItem(i, model)
            }
            i++
        }
    }

    private fun applyAndAnimateMovedItems(newModels: ArrayList<LstAppointmentQueue>) {
        // Walks backwards so that each model, once placed at toPosition, stays there while lower
        // positions are settled.
        for (toPosition in newModels.size - 1 downTo 0) {
            val model = newModels[toPosition]
            val fromPosition = items.indexOf(model)
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition)
            }
        }
    }

}
