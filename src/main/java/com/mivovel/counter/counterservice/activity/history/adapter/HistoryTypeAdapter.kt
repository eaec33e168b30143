/*
 * Displays a single RecyclerView row whose tv_type TextView shows the items string, inflated from
 * the item_history_type layout.
 */
package com.mivovel.counter.counterservice.activity.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R

class HistoryTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single string rather than a list, written unchanged into tv_type on each bind.
     */
    var items: String = ""
    var selectposition:Int = -1
    var mContext: Context? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history_type, parent, false)
        mContext = parent.context
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        // Fixed at one, so the row is shown even when items is empty.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as ViewHolder
        holder.itemView.findViewById<TextView>(R.id.tv_type).text = items

    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
