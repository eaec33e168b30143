/*
 * Shows a list of filter options in which each row's text colour and check icon follow the item's
 * is_select flag. A row tap runs setSelectedItem, which edits the flags in the shared list.
 * notifyDataSetChanged then redraws every row so the colours and icons match the new flags. Row 0
 * works as an all-or-nothing toggle for the whole list, while any other row toggles itself and
 * clears row 0.
 */
package com.mivovel.counter.counterservice.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.model.response.FilterDialogModel

/**
 * Selection state lives in the is_select flags of the passed-in list items, so getFilterDialog()
 * returns that same list with the user's current choices.
 */
class DialogFilterHistoryAdapter(private var mContext: Context, private val filterList: ArrayList<FilterDialogModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var filterSelect: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)
        // Keeps the parent's context so onBindViewHolder can resolve colour resources through the
        // context of the view hierarchy.
        mContext = parent.context
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    @SuppressLint("UseCompatLoadingForColors")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = filterList[position]
        (holder as ViewHolder).view.findViewById<TextView>(R.id.tv_name).text = currentItem.item_filter_name
        // The last row hides its divider line so the list ends without a trailing separator.
        if (position == filterList.size - 1) {
            holder.view.findViewById<ImageView>(R.id.line_view).visibility = View.GONE
        } else {
            holder.view.findViewById<ImageView>(R.id.line_view).visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            this.filterSelect = position
            setSelectedItem(filterSelect)
            // The whole list is refreshed because tapping row 0 can change every item's flag, not
            // just the tapped one.
            notifyDataSetChanged()
        }
        if (currentItem.is_select == true) {
            holder.view.findViewById<TextView>(R.id.tv_name).setTextColor(mContext.resources.getColor(R.color.counter_blue))
            holder.view.findViewById<ImageView>(R.id.img_select).visibility = View.VISIBLE
        } else {
            holder.view.findViewById<TextView>(R.id.tv_name).setTextColor(mContext.resources.getColor(R.color.counter_black_81))
            holder.view.findViewById<ImageView>(R.id.img_select).visibility = View.INVISIBLE
        }
    }

    fun setSelectedItem(filterSelect: Int) {
        this.filterSelect = filterSelect
        // Example with three unselected items: tapping 0 sets all three to true, and tapping 0
        // again clears all three. Tapping 2 after that clears row 0 and flips row 2 to true.
        if (filterSelect == 0) {
            if (filterList[0].is_select == true)
                for (i in filterList.indices) {
                    filterList[i].is_select = false
                }
            else
                for (i in filterList.indices) {
                    filterList[i].is_select = true
                }
        } else {
            filterList[0].is_select = false
            filterList[filterSelect].is_select = !filterList[filterSelect].is_select
        }
    }

    /**
     * Flips one item's flag without touching row 0, unlike setSelectedItem, so the "all" row is
     * left as it was.
     */
    fun removeItem(filterSelect: Int) {
        this.filterSelect = filterSelect
        filterList[filterSelect].is_select = !filterList[filterSelect].is_select
    }

    fun getFilterDialog(): ArrayList<FilterDialogModel> {
        return filterList
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
