/*
 * Shows one parent service's child services as radio rows inside the parent row of
 * ThrowQueueAdapter. Clicking a child unchecks every child across all parents through the parent
 * adapter. It then checks the clicked child and posts its code on the bus with child_flag true.
 * Last, it clears the parent selection. The radio state is read from each model's checkFlag, which
 * lets it survive the parent rebuilding this adapter on each bind.
 */
package com.mivovel.counter.counterservice.activity.throw_queue.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivovel.counter.counterservice.R
import com.mivovel.counter.counterservice.helper.BusProvider
import com.mivovel.counter.counterservice.model.busmodel.ServiceCodeModelBus
import com.mivovel.counter.counterservice.model.response.LstChildServiceModel

class ThrowQueueChildAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<LstChildServiceModel> = arrayListOf()

    var mContext: Context? = null

    /**
     * Must be set before any click or clearCheck call, since those use it with !! and would throw
     * on null.
     */
    var adapter: ThrowQueueAdapter? = null

    var serviceName: String = ""

    var isExpand = false

    /**
     * Set to true by clearCheck(true) when a parent row is picked, and reset by a child click;
     * while true, binding resets selectposition to -1.
     */
    var isClear = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_reason_child, parent, false)

        )
    }

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = items[position]

        (holder as ThrowQueueChildAdapter.ViewHolder).view.findViewById<TextView>(R.id.tv_reason_title_child).text = item.service_name
        // The service code is stored as the tag and read back for the log line in the click
        // handler.
        holder.itemView.tag = item.service_code

        holder.itemView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                isClear = false
                // Clears children of all parents first so the child checked below is the only
                // checked one in the whole list.
                adapter!!.clearCheckChild()
                for (i in 0..items.size -1){
                    items[i].checkFlag = false
                }
                items[position].checkFlag = true
                Log.e("service_code_okhttp", holder!!.itemView.tag.toString())
                Log.e("serviceName_okhttp", serviceName + " position : " + position)
                val serviceCodeModelBus = ServiceCodeModelBus()
                serviceCodeModelBus.service_code = item.service_code
                serviceCodeModelBus.child_flag = true
                BusProvider.instance.post(serviceCodeModelBus)
                // Runs after the flag is set, so the parent's refresh, which rebuilds child
                // adapters from the models, shows this child as checked.
                adapter!!.clearCheck()
                selectposition = position
                notifyDataSetChanged()
            }
        })


        // The radio repeats the row's click handling, so tapping either gives the same selection
        // and bus event.
        holder.view.findViewById<RadioButton>(R.id.radio_forward_child).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isClear = false
                adapter!!.clearCheckChild()
                for (i in 0..items.size -1){
                    items[i].checkFlag = false
                }
                items[position].checkFlag = true
                Log.e("service_code_okhttp", holder!!.itemView.tag.toString())
                Log.e("serviceName_okhttp", serviceName + " position : " + position)
                val serviceCodeModelBus = ServiceCodeModelBus()
                serviceCodeModelBus.service_code = item.service_code
                serviceCodeModelBus.child_flag = true
                BusProvider.instance.post(serviceCodeModelBus)
                adapter!!.clearCheck()
                selectposition = position
                notifyDataSetChanged()
            }
        })

        if (isClear) {
            selectposition = -1
        }


        // The radio follows only the model flag, not selectposition.
        if (items[position].checkFlag) {
            holder.view.findViewById<RadioButton>(R.id.radio_forward_child).isChecked = true
        }else
            holder.view.findViewById<RadioButton>(R.id.radio_forward_child).isChecked = false

    }

    class ViewHolder (val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Position of the last clicked child in this adapter, or -1; getIndex exposes it.
     */
    var selectposition = -1

    fun setIndex(position: Int) {
        selectposition = position
        notifyDataSetChanged()
    }

    fun getIndex(): Int {
        return selectposition
    }

    /**
     * Called by the parent when a parent row is chosen, so the parent's selection and the child
     * selections never show together.
     */
    fun clearCheck(isClear: Boolean) {
        this.isClear = isClear
        adapter!!.clearCheckChild()
        notifyDataSetChanged()
    }

    fun getCheck(): Boolean {
        return isClear
    }
}
