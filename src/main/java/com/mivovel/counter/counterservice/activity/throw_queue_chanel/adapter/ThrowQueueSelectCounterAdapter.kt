/*
 * Shows a list of counters, each with its title, an optional staff name and a nested chip-style
 * list of its services, with one spacer row after them. getItemViewType returns type 0 for an item
 * row and type 1 for the spacer, by comparing the position with items.size. Selection is a single
 * index in selectposition. Tapping a row or calling setIndex stores the index and rebinds every
 * row, so only the matching row gets the highlighted background and the check image. mContext is
 * captured when an item holder is created and is then used during binding.
 */
package com.mivovel.counter.counterservice.activity.throw_queue_chanel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.activity.select_counter.adapter.ThrowQueueSelectCounterTypeAdapter
import com.mivovel.counter.counterservice.adapter.SpaceEmptyViewHolder
import com.mivovel.counter.counterservice.model.response.LstCounterForwardModel

class ThrowQueueSelectCounterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read directly by getItemCount and onBindViewHolder, so after replacing the list the caller
     * must notify the adapter itself.
     */
    var items: List<LstCounterForwardModel> = arrayListOf()
    var mContext: Context? = null
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is highlighted until a tap
     * or a setIndex call.
     */
    var selectposition = -1
    var itemDecorator: DividerItemDecoration? = null


    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_counter, parent, false)
            mContext = parent.context
            itemDecorator = DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL)
            itemDecorator!!.setDrawable(mContext!!.resources.getDrawable(R.drawable.divider))
            // The spacing decoration is added once per created holder rather than once per bind,
            // so rebinding a recycled row does not stack extra spacing.
            view.findViewById<RecyclerView>(R.id.recyclerCounterType_selectCounter).addItemDecoration(SpacingItemDecoration(mContext!!.resources.getDimensionPixelOffset(R.dimen._5sdp), mContext!!.resources.getDimensionPixelOffset(R.dimen._5sdp)))
            ThrowQueueSelectCounterAdapter.ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_space_buttom, parent, false)
            SpaceEmptyViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // one extra bottom spacer row when there are items
        val count = items.size
        // With 3 items this returns 4: positions 0 to 2 are counters and position 3 is the spacer.
        // An empty list gives 0 rows and no spacer.
        return if(count > 0){
            count + 1
        } else{
            count
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Given getItemCount, only position == items.size reaches the true branch, and that
        // position is the spacer.
        return if (position >= items.size){
            1
        } else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 0){
            if (position <= this.items.size-1){
                val item = items[position]
                val hold = holder as ThrowQueueSelectCounterAdapter.ViewHolder
                hold.view.findViewById<TextView>(R.id.tv_counter_title).text = item.counter_name
                // When staff_name is the empty string, the whole staff row is hidden rather than
                // left with blank text.
                if (item.staff_name != ""){
                    holder.view.findViewById<TextView>(R.id.tv_staff_name).text = item.staff_name
                    holder.view.findViewById<LinearLayout>(R.id.ll_staff_name).visibility = View.VISIBLE
                }else{
                    holder.view.findViewById<LinearLayout>(R.id.ll_staff_name).visibility = View.GONE
                }
                // A fresh nested adapter and layout manager are set on every bind, so a recycled
                // row never keeps the previous item's services.
                val adapter = ThrowQueueSelectCounterTypeAdapter()
                adapter.items = item.lstService
                adapter.notifyDataSetChanged()
                hold.view.findViewById<RecyclerView>(R.id.recyclerCounterType_selectCounter).layoutManager = ChipsLayoutManager.newBuilder(mContext).setScrollingEnabled(true).setOrientation(ChipsLayoutManager.HORIZONTAL).setRowStrategy(1).build()
                hold.view.findViewById<RecyclerView>(R.id.recyclerCounterType_selectCounter).adapter = adapter
                // The listener captures the position at bind time. notifyDataSetChanged rebinds
                // every row, so the old highlight is cleared and the new one is drawn.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        selectposition = position
                        notifyDataSetChanged()
                    }
                })

                if (selectposition == position) {
                    holder.view.findViewById<LinearLayout>(R.id.listItemCounter).setBackgroundDrawable(mContext!!.resources.getDrawable(R.drawable.blue_shadow_white_bg_10))
                    holder.view.findViewById<ImageView>(R.id.img_select_counter).visibility = View.VISIBLE
                } else {
                    holder.view.findViewById<LinearLayout>(R.id.listItemCounter).setBackgroundDrawable(mContext!!.resources.getDrawable(R.drawable.white_shadow_bg_10))
                    holder.view.findViewById<ImageView>(R.id.img_select_counter).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Lets the caller select a row from outside the list; passing -1 clears the highlight.
     */
    fun setIndex(position: Int){
        selectposition = position
        notifyDataSetChanged()
    }
}
