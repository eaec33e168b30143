/*
 * Lists filter names in rows inflated from filter_layout, and each row has a delete icon. Tapping
 * the icon posts a RemoveFilterModelBus that carries that row's position on the BusProvider bus,
 * then redraws every row. The adapter never removes anything from items itself, so the list only
 * shrinks when whoever handles the event changes items.
 */
package com.mivovel.counter.counterservice.activity.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.BusProvider
import com.mivovel.counter.counterservice.model.busmodel.RemoveFilterModelBus
import com.mivovel.counter.counterservice.model.response.FilterDialogModel

class FiltersAdapter:androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Backing list read by getItemCount and onBindViewHolder; callers fill or replace it directly.
     */
    var items: MutableList<FilterDialogModel> = ArrayList()

    var mContext: Context? = null

    var selectposition = -1
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.filter_layout, parent, false)
        mContext = parent.context
        return FiltersAdapter.ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
        position: Int
    ) {
        val model = items[position]
        (holder as FiltersAdapter.ViewHolder).view.findViewById<TextView>(R.id.tv_filter_name).text=model.item_filter_name

        holder.itemView.findViewById<ImageView>(R.id.img_delete_filter).setOnClickListener{
            val removeFilterModelBus= RemoveFilterModelBus()
            // The event carries only the index and not the FilterDialogModel, so it points to the
            // filter by its place in items.
            removeFilterModelBus.position=position
            BusProvider.instance.post(removeFilterModelBus)
            notifyDataSetChanged()
        }
    }

    class ViewHolder(val view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {


    }
}
