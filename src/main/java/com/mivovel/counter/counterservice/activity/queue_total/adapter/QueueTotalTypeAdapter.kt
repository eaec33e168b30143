/*
 * Shows each string in items as a single text view from item_queue_total_type. QueueTotalAdapter
 * uses it as the child list inside each row, giving it that row's lstService and then notifying
 * it.
 */
package com.mivovel.counter.counterservice.activity.queue_total.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R

class QueueTotalTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The parent assigns this whole list before calling notifyDataSetChanged.
     */
    var items = mutableListOf<String>()
    var mContext: Context? = null

    // Define view holder
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    // Create view holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_queue_total_type, parent, false)
        /**
         * Kept for parity with the parent adapter, although binding here does not read it.
         */
        mContext = parent.context
        return ViewHolder(view)
    }

    // Number of items
    override fun getItemCount(): Int = items.size

    // Set layout for view
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = items.get(position)
        holder as ViewHolder

        // Bind item
        holder.view.findViewById<TextView>(R.id.tv_type).text = item

    }
}
