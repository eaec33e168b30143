/*
 * Lists counters in a RecyclerView, with one extra spacer row at the end, and marks a single
 * selected counter. Each counter row shows its name, an optional staff name, a dimmed and disabled
 * state when it is unavailable, and a nested chip list of its services fed by a
 * SelectCounterTypeAdapter. Selection lives in selectposition: a tap on a row, or a call to
 * setIndex, stores the position and calls notifyDataSetChanged, so every bound row redraws its
 * background and tick against the new value.
 */
package com.mivovel.counter.counterservice.activity.select_counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.NonNull
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.adapter.SpaceEmptyViewHolder
import com.mivovel.counter.counterservice.model.response.LstCounterModel
import kotlinx.android.synthetic.main.item_counter.view.*

class SelectCounterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Counters to show; replace it before notifying, because getItemCount and getItemViewType both
    // read its size.
    var items: List<LstCounterModel> = ArrayList()
    var mContext: Context? = null
    var itemDecorator: DividerItemDecoration? = null
    // Adapter position of the selected counter; -1 matches no row, so nothing starts highlighted.
    var selectposition:Int = -1
    // Reassigned on every counter bind, so it ends up holding the adapter of the most recently
    // bound row.
    var selectCounterTypeAdapter = SelectCounterTypeAdapter()
    // view type 0: counter item, 1: bottom spacer
    @NonNull
    override  fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0){
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.item_counter, parent, false)
            // Saved here because onBindViewHolder later uses it for the chip layout manager and
            // the background drawables.
            mContext = parent.context
            itemDecorator = DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL)
            itemDecorator!!.setDrawable(mContext!!.resources.getDrawable(R.drawable.divider))
            val horizontalSpacing = mContext!!.resources.getDimensionPixelOffset(R.dimen._5sdp)
            val verticalSpacing = mContext!!.resources.getDimensionPixelOffset(R.dimen._5sdp)
            // Added only when a holder is created, so recycled holders do not stack up spacing
            // decorations.
            view.recyclerCounterType_selectCounter.addItemDecoration(
                    SpacingItemDecoration(
                            horizontalSpacing,
                            verticalSpacing
                    ))
            return ViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_space_buttom, parent, false)
            return SpaceEmptyViewHolder(view)
        }

    }

    override  fun getItemCount(): Int {
        val size: Int = this.items.size
        // Adds one spacer row only when there is data: three counters give four rows, the last a
        // spacer, while an empty list gives zero rows and no spacer.
        return if (size > 0) size + 1 else size
    }


    override fun getItemViewType(position: Int): Int {
        // Every position past the last counter is the spacer, type 1; with three items, position 3
        // returns 1.
        return if (position >= items.size) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Spacer holders have nothing to bind, so they return before items is indexed.
        if (holder.itemViewType != 0 || position > items.size - 1) {
            return
        }

        val item = items[position]
        val itemHolder = holder as ViewHolder
        // Unavailable counters are dimmed to half opacity and disabled, but the click listener set
        // below is still attached.
        if (!item.is_available) {
            itemHolder.view.listItemCounter.isEnabled = false
            itemHolder.view.listItemCounter.alpha = 0.5F
        } else {
            itemHolder.view.listItemCounter.isEnabled = true
            itemHolder.view.listItemCounter.alpha = 1F
        }

        // An empty staff name hides the whole staff row instead of showing a blank label.
        if(!item.staff_name.equals("")){
            itemHolder.view.tv_staff_name.text = item.staff_name
            itemHolder.view.ll_staff_name.visibility = View.VISIBLE
        }else {
            itemHolder.view.ll_staff_name.visibility = View.GONE
        }

        itemHolder.view.tv_counter_title.text = item.counter_name
        // Each counter gets its own chip adapter loaded with its lstService strings, so rows never
        // share chip data.
        selectCounterTypeAdapter = SelectCounterTypeAdapter()
        selectCounterTypeAdapter.items = items[position].lstService
        selectCounterTypeAdapter.notifyDataSetChanged()

        // The gravity resolver returns 0 for every row and the row strategy is 1; both are passed
        // straight to ChipsLayoutManager.
        itemHolder.view.recyclerCounterType_selectCounter.layoutManager = ChipsLayoutManager.newBuilder(mContext)
                .setScrollingEnabled(true)
                .setGravityResolver { 0 }
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(1)
                .build()
        itemHolder.view.recyclerCounterType_selectCounter.adapter = selectCounterTypeAdapter

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The bound position is stored, and the full refresh makes the old selection
                // redraw as unselected.
                selectposition = position
                notifyDataSetChanged()
            }

        })

        // Runs on every bind, so a recycled holder drops any highlight left from an earlier
        // position.
        if (selectposition == position) {
            itemHolder.view.listItemCounter.setBackgroundDrawable(mContext!!.resources.getDrawable(R.drawable.blue_shadow_white_bg_10))
            itemHolder.view.img_select_counter.visibility = View.VISIBLE
        } else {
            itemHolder.view.listItemCounter.setBackgroundDrawable(mContext!!.resources.getDrawable(R.drawable.white_shadow_bg_10))
            itemHolder.view.img_select_counter.visibility = View.GONE
        }

    }

    // Lets the caller set the selection in code, for example to restore it, with the same full
    // refresh a tap triggers.
    fun setIndex(position: Int) {
        selectposition = position
        notifyDataSetChanged()
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)


}
