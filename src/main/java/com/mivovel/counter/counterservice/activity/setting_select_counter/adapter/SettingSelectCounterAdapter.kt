/*
 * Lists counters as selectable cards, each showing the staff name, the counter name and a nested
 * chip-style list of that counter's services, which SettingCounterTypeAdapter fills. A single
 * trailing spacer row follows the cards. One selected index decides which card gets the
 * highlighted background and check image. The click listeners and setIndex both write that index
 * and then rebind every row. Counters marked unavailable are drawn dimmed and disabled.
 */
package com.mivovel.counter.counterservice.activity.setting_select_counter.adapter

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
import com.mivovel.counter.counterservice.adapter.SpaceEmptyViewHolder
import com.mivovel.counter.counterservice.model.response.LstCounterModel

import java.util.ArrayList

class SettingSelectCounterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    //Define Variables
    var items: List<LstCounterModel> = ArrayList<LstCounterModel>()
    var mContext: Context? = null
    /**
     * Holds -1 when no card is selected, since card positions start at 0.
     */
    var selectposition=-1
    /**
     * This instance is replaced on every bind, so each card keeps its own nested adapter.
     */
    var settingCounterTypeAdapter = SettingCounterTypeAdapter()
    var itemDecorator: DividerItemDecoration? = null


    class ViewHolder(val view: View): RecyclerView.ViewHolder(view)

    // view type 0 is a counter item, any other is the bottom spacer
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_setting_counter, parent, false)
                mContext = parent.context
                //start add divider
                itemDecorator = DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL)
                itemDecorator!!.setDrawable(mContext!!.resources.getDrawable(R.drawable.divider))
                //End

                val spacing=mContext!!.resources.getDimensionPixelOffset(R.dimen._5sdp)
                view.findViewById<RecyclerView>(R.id.recyclerCounterType)
                        .addItemDecoration(SpacingItemDecoration(spacing,spacing))
                ViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_space_buttom, parent, false)
                SpaceEmptyViewHolder(view)
            }
        }
    }
    override fun getItemCount(): Int {
        // With 3 counters this returns 4, the last row being the spacer. An empty list returns 0,
        // so no lone spacer appears.
        var itemCount =items.size
        if(itemCount>0){
            itemCount+=1
        }
        return itemCount
    }
    override fun getItemViewType(position: Int): Int {
        // The only position equal to items.size is the extra spacer row counted in getItemCount.
        return if(position >=items.size){
            1
        }else{
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Spacer rows fall through and bind nothing.
        if(holder.itemViewType==0 && position <= items.size-1){
            val item = items[position]
            val viewHolder = holder as ViewHolder

            // Only an explicit false dims the card. Any other value resets alpha and enabled
            // state, which matters because a recycled view may still carry the dimmed look of an
            // earlier counter.
            if(item.is_available==false){
                viewHolder.view.findViewById<LinearLayout>(R.id.listItemCounter_setting).isEnabled=false
                viewHolder.view.findViewById<LinearLayout>(R.id.listItemCounter_setting).alpha=0.5f
            }
            else{
                viewHolder.view.findViewById<LinearLayout>(R.id.listItemCounter_setting).isEnabled=true
                viewHolder.view.findViewById<LinearLayout>(R.id.listItemCounter_setting).alpha=1.0f
            }

            viewHolder.view.findViewById<LinearLayout>(R.id.ll_staff_name).visibility=View.VISIBLE
            viewHolder.view.findViewById<TextView>(R.id.tv_staff_name).text = item.staff_name

            viewHolder.view.findViewById<TextView>(R.id.tv_counter_title).text = item.counter_name

            //start Add RecuclerView START
            settingCounterTypeAdapter = SettingCounterTypeAdapter()
            settingCounterTypeAdapter.items=items.get(position).lstService

            settingCounterTypeAdapter.notifyDataSetChanged()
            // The layout manager is rebuilt on each bind and lays the service names out as
            // horizontal chips.
            viewHolder.view.findViewById<RecyclerView>(R.id.recyclerCounterType).layoutManager = ChipsLayoutManager.newBuilder(mContext)
                    .setOrientation(ChipsLayoutManager.HORIZONTAL)
                    .setRowStrategy(1)
                    .build()
            viewHolder.view.findViewById<RecyclerView>(R.id.recyclerCounterType).setAdapter(settingCounterTypeAdapter)
            viewHolder.view.findViewById<RecyclerView>(R.id.recyclerCounterType).setHasFixedSize(true)
            //End Add RecuclerView END
            holder.itemView.run {
                // The tap stores this card's position, and the full refresh rebinds every card, so
                // the previously selected card loses its highlight.
                setOnClickListener {
                    selectposition=position
                    notifyDataSetChanged()
                }
            }

            // The nested services list gets the same listener, so its click handler also selects
            // the card.
            viewHolder.view.findViewById<RecyclerView>(R.id.recyclerCounterType).run {
                setOnClickListener {
                    selectposition=position
                    notifyDataSetChanged()
                }
            }


            // Both branches set the background and the check image, so a recycled view never keeps
            // the other state.
            if(selectposition==position){
                viewHolder.view.findViewById<LinearLayout>(R.id.listItemCounter_setting).setBackgroundDrawable(mContext!!.resources.getDrawable(R.drawable.blue_shadow_white_bg_10))
                viewHolder.view.findViewById<ImageView>(R.id.img_select).visibility=View.VISIBLE
            }else{
                viewHolder.view.findViewById<LinearLayout>(R.id.listItemCounter_setting).setBackgroundDrawable(mContext!!.resources.getDrawable(R.drawable.white_shadow_bg_10))
                viewHolder.view.findViewById<ImageView>(R.id.img_select).visibility=View.GONE

            }

        }

    }
    /**
     * Lets outside code pick the selected card. For example, setIndex(2) highlights the third
     * card, and setIndex(-1) clears the highlight.
     */
    fun setIndex(position:Int){
        selectposition=position
        notifyDataSetChanged()
    }
}
