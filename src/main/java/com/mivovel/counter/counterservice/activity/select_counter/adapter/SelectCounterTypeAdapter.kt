/*
 * Shows a counter's service names as a list of text items, one item_counter_type view per string.
 * SelectCounterAdapter builds one per counter row and assigns its lstService list. The list has no
 * spacer or selection handling.
 */
package com.mivovel.counter.counterservice.activity.select_counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import kotlinx.android.synthetic.main.item_counter_type.view.*

class SelectCounterTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Each entry is shown as-is; the row count equals the list size.
    var items: List<String> = ArrayList()
    var mContext: Context? = null
    var selectposition:Int = -1
    @NonNull
    override  fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_counter_type, parent, false)
        mContext = parent.context
        return ViewHolder(view)
    }

    override  fun getItemCount(): Int {
        return this.items.size
    }
    // Binding only sets tv_type, so a recycled holder always gets the current string.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val itemHolder = holder as ViewHolder

        itemHolder.view.tv_type.text = item
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)


}
