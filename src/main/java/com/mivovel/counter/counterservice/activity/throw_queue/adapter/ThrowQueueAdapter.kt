/*
 * Shows a list of services as radio rows followed by one spacer row, and posts the chosen
 * service's code on the Otto bus. A service with children shows a child list, backed by a
 * ThrowQueueChildAdapter, under its row instead of a radio button. The selected parent is tracked
 * by selectposition, and each parent's checkFlag is kept in the model objects. Choosing a parent
 * clears all child checks through the child adapter. Choosing a child clears the parent selection
 * through clearCheck, so at most one level shows a selection after each click.
 */
package com.mivovel.counter.counterservice.activity.throw_queue.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.adapter.SpaceEmptyViewHolder
import com.mivovel.counter.counterservice.helper.BusProvider
import com.mivovel.counter.counterservice.model.busmodel.ClearSelectCounterModelBus
import com.mivovel.counter.counterservice.model.busmodel.ServiceCodeModelBus
import com.mivovel.counter.counterservice.model.response.LstServiceModel
import com.squareup.otto.Subscribe

class ThrowQueueAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var items: List<LstServiceModel> = arrayListOf()

    var mContext: Context? = null

    var throwQueueChildAdapter: ThrowQueueChildAdapter = ThrowQueueChildAdapter()

    /**
     * Index of the checked parent row, or -1 when none is checked; each bind reads it to set the
     * radio state.
     */
    var selectposition = -1




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0)
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_reason, parent, false)
            )
        else {
            SpaceEmptyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_space_buttom, parent, false)
            )
        }
    }

    // One extra trailing spacer row when the list is not empty
    override fun getItemCount(): Int {
        if (items.size > 0){
            return items.size + 1
        }
        return items.size
    }



    override fun getItemViewType(position: Int): Int {
        // Example: with 3 items, getItemCount is 4, and position 3 is the spacer (type 1) while 0
        // to 2 are service rows (type 0).
        if (position >= items.size) {
            return 1
        } else {
            return 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {

                // Guards the data index so a type-0 holder is never bound past the end of items.
                if (position <= items.size -1 ) {
                    val item = items[position]

                    (holder as ThrowQueueAdapter.ViewHolder).view.findViewById<TextView>(R.id.tv_reason_title).text = item.service_name
                    // Stores the adapter position rather than the service code, unlike child rows.
                    holder.itemView.tag = position


                    // A parent with children hides its radio and disables the row itself, so it is
                    // chosen through the title while the arrow expands or collapses its children.
                    if (items[position].is_have_child) {
                        holder.view.findViewById<RadioButton>(R.id.radio_forward).visibility = View.INVISIBLE
                        holder.itemView.isEnabled = false
                        holder.view.findViewById<ImageView>(R.id.img_select_reason).visibility = View.VISIBLE
                        holder.view.findViewById<RelativeLayout>(R.id.rl_child).visibility = View.VISIBLE
                        // A new child adapter is built on every bind of a row with children, and
                        // the field keeps the one bound most recently; the child checked state
                        // survives because it lives in the lstChildService models.
                        throwQueueChildAdapter = ThrowQueueChildAdapter()
                        throwQueueChildAdapter.items = item.lstChildService
                        throwQueueChildAdapter.serviceName = item.service_name
                        throwQueueChildAdapter.adapter = this
                        throwQueueChildAdapter.mContext = mContext
                        throwQueueChildAdapter.notifyDataSetChanged()
                        val recyclerView: RecyclerView = holder.view.findViewById(R.id.recycler_child)
                        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
                        recyclerView.adapter = throwQueueChildAdapter
                    } else {
                        holder.itemView.isEnabled = true
                        holder.view.findViewById<RadioButton>(R.id.radio_forward).visibility = View.VISIBLE
                        holder.view.findViewById<ImageView>(R.id.img_select_reason).visibility = View.GONE
                        holder.view.findViewById<RelativeLayout>(R.id.rl_child).visibility = View.GONE
                    }

                    holder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The row click leaves child_flag at the bus model's default, while
                            // the title click sets it to false explicitly.
                            item.checkFlag = true

                            throwQueueChildAdapter.clearCheck(true)
                            val serviceCodeModelBus = ServiceCodeModelBus()
                            serviceCodeModelBus.service_code = item.service_code
                            BusProvider.instance.post(serviceCodeModelBus)
                            // The captured bind position becomes the selection, and the full
                            // refresh rebinds every row so the previous radio is unchecked.
                            selectposition = position
                            notifyDataSetChanged()
                        }
                    })

                    holder.view.findViewById<TextView>(R.id.tv_reason_title).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            item.checkFlag = true
                            throwQueueChildAdapter.clearCheck(true)
                            val serviceCodeModelBus = ServiceCodeModelBus()
                            serviceCodeModelBus.service_code = item.service_code
                            serviceCodeModelBus.child_flag = false
                            BusProvider.instance.post(serviceCodeModelBus)
                            selectposition = position
                            notifyDataSetChanged()
                        }
                    })

                    holder.view.findViewById<RadioButton>(R.id.radio_forward).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            item.checkFlag = true
                            throwQueueChildAdapter.clearCheck(true)
                            val serviceCodeModelBus = ServiceCodeModelBus()
                            serviceCodeModelBus.service_code = item.service_code
                            BusProvider.instance.post(serviceCodeModelBus)
                            selectposition = position
                            notifyDataSetChanged()
                        }
                    })

                    // Toggle the child list and rotate the arrow accordingly
                    holder.view.findViewById<ImageView>(R.id.img_select_reason).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The current visibility serves as the expanded state; any rebind sets
                            // rl_child back to VISIBLE, so a refresh re-expands collapsed lists.
                            if (holder.view.findViewById<RelativeLayout>(R.id.rl_child).visibility == View.VISIBLE) {
                                holder.view.findViewById<RelativeLayout>(R.id.rl_child).visibility = View.GONE
                                // animate() returns the view's single animator, so the 100 ms
                                // duration set here applies to the rotation started on the next
                                // line.
                                holder.view.findViewById<ImageView>(R.id.img_select_reason).animate().setDuration(100)
                                holder.view.findViewById<ImageView>(R.id.img_select_reason).animate().rotation(0F).start()
                            } else {
                                holder.view.findViewById<RelativeLayout>(R.id.rl_child).visibility = View.VISIBLE
                                holder.view.findViewById<ImageView>(R.id.img_select_reason).animate().setDuration(100)
                                holder.view.findViewById<ImageView>(R.id.img_select_reason).animate().rotation(180F).start()
                            }
                        }
                    })

                    if (!item.checkFlag) {
                        holder.view.findViewById<RadioButton>(R.id.radio_forward).isChecked = false
                    }
                    // The final checked state depends only on selectposition, because this branch
                    // sets isChecked in both cases after the checkFlag check above.
                    if (selectposition == position)
                        holder.view.findViewById<RadioButton>(R.id.radio_forward).isChecked = true
                    else
                        holder.view.findViewById<RadioButton>(R.id.radio_forward).isChecked = false
                }
            }
            1->{

            }
        }
    }

    class ViewHolder (val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Selects a row from outside and refreshes the list; passing -1 clears the selection.
     */
    fun setIndex(position: Int) {
        selectposition = position
        notifyDataSetChanged()
    }

    /**
     * The cast requires items to hold an ArrayList, as the default does; another List type would
     * throw ClassCastException.
     */
    fun getLForwardQueueList(): ArrayList<LstServiceModel> {
        return items as ArrayList<LstServiceModel>
    }


    /**
     * Receives the clear event only while this adapter is registered with the bus; it then drops
     * all parent selections.
     */
    @Subscribe
    fun receiveClearSelect(clearSelectCounterModelBus: ClearSelectCounterModelBus) {
        clearCheck()
    }

    /**
     * Resets every parent checkFlag and the selected index, then rebinds, so no parent radio stays
     * checked. The child adapter calls this after a child is picked.
     */
    fun clearCheck() {
        for (i in 0..items.size -1){
            items.get(i).checkFlag = false
        }

        selectposition = -1

        notifyDataSetChanged()
    }

    /**
     * Clears checkFlag on every child of every parent, not just one parent's list. An empty child
     * list gives an empty range, so nothing is touched for it.
     */
    fun clearCheckChild() {
        for (i in 0..items.size -1){
            for (p in 0..items[i].lstChildService.size -1){
                if (items[i].lstChildService.size > 0){
                    items[i].lstChildService[p].checkFlag = false
                }
            }
        }

        notifyDataSetChanged()
    }
}
