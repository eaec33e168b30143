/*
 * Shows a flat list of strings, one row per entry of the item_counter_type layout, by writing each
 * string into that row's tv_type text view. Assigning items does not notify the list, so the
 * caller either sets it before the adapter is attached or calls notifyDataSetChanged afterwards.
 */
package com.mivovel.counter.counterservice.activity.setting_select_counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R

import java.util.ArrayList

class SettingCounterTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //Define Variables
    var items: List<String> = ArrayList<String>()
    var mContext: Context? = null
    var selectposition=-1

    class ViewHolder(val view: View): RecyclerView.ViewHolder(view)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //Bind InflaterView
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_counter_type,parent,false)
        mContext = parent.context
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        return items.size
    }
    /**
     * The row count comes straight from items.size, so the position is always a valid index here
     * and the entry is shown as it is.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //Start Binding
        val itemholder = items.get(position)
        (holder as ViewHolder).view.findViewById<TextView>(R.id.tv_type).text = itemholder
        //End Binding
    }
}
