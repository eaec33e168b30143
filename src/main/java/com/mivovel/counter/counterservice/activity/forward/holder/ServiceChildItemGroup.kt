/*
 * Radio-button row for one child service, which keeps its own checked flag in itemCheck. A click
 * hands serviceCode to the listener and then redraws the radio from itemCheck. That makes the
 * listener the place to set itemCheck; if it doesn't, the tap is undone on screen. A bind with the
 * NOTIFY_CHILD payload only refreshes the check and leaves the text and click handler as they
 * were.
 */
package com.mivovel.counter.counterservice.activity.forward.holder

import android.widget.RadioButton
import com.mivovel.counter.counterservice.R
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import timber.log.Timber

class ServiceChildItemGroup (private val title:String,val serviceCode:String ,private val itemClickListener: (service_code:String) -> Unit): Item<GroupieViewHolder>(){
    var itemCheck = false

    init {
        extras["inset_type"] = "service_item"
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<RadioButton>(R.id.radioChildService).apply {
            isChecked = itemCheck
            text = title
            setOnClickListener{
                Timber.d("ChildGenQueueItem: $position")
                itemClickListener.invoke(serviceCode)
                bindRadio(viewHolder)
            }
        }
    }
    override fun bind(viewHolder: GroupieViewHolder, position: Int, payloads: MutableList<Any>) {
        Timber.d("ChildGenQueueItem payloads: $payloads")
        // Any other payload list, including an empty one, falls back to a full bind.
        if(payloads.contains(NOTIFY_CHILD)){
            bindRadio(viewHolder)
        }
        else{
            bind(viewHolder,position)
        }
    }

    override fun getLayout(): Int {
            return R.layout.adapter_service_child_item_grop
    }
    private fun bindRadio(viewHolder: GroupieViewHolder){
        viewHolder.itemView.findViewById<RadioButton>(R.id.radioChildService).apply {
            isChecked = itemCheck
        }
    }
    companion object{
        const val NOTIFY_CHILD = "ServiceChildItemGroup"
    }
}
