/*
 * Displays a list of strings in a RecyclerView, one row per string, inflated from the
 * setting_item_type layout with the string shown in its tv_type view. Callers assign items
 * directly, and rows reflect a new list only after RecyclerView is told of the change.
 */
package com.mivovel.counter.counterservice.activity.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R

class SettingTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<String> = ArrayList()
    /**
     * Set from the parent's context each time a row view is created, so it stays null until the
     * first row exists.
     */
    var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.setting_item_type, parent, false)
        mContext = parent.context

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val v = (holder as ViewHolder).view

        val tvType = v.findViewById<TextView>(R.id.tv_type)
        tvType.text = item


    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }

}
