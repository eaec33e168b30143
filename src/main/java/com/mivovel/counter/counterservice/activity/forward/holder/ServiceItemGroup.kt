/*
 * Radio-button row for a top-level service, built like the child row but with its own view id and
 * payload marker. A click only passes serviceCode to the listener, and the radio keeps its own
 * toggled state. The check is redrawn only when itemCheck is changed and the item is notified with
 * NOTIFY_ITEM.
 */
package com.mivovel.counter.counterservice.activity.forward.holder

import android.widget.RadioButton
import com.mivovel.counter.counterservice.R
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import timber.log.Timber

class ServiceItemGroup (private val title:String,val serviceCode:String ,private val itemClickListener: (service_code:String) -> Unit): Item<GroupieViewHolder>(){
    var itemCheck = false

    init {
        extras["inset_type"] = "service_item"
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<RadioButton>(R.id.radioService).apply {
            isChecked = itemCheck
            text = title
            setOnClickListener{
                Timber.d("GenQueueItem: $position")
                itemClickListener.invoke(serviceCode)
            }
        }
    }
    override fun bind(viewHolder: GroupieViewHolder, position: Int, payloads: MutableList<Any>) {
        Timber.d("GenQueueItem payloads: $payloads")
        if(payloads.contains(NOTIFY_ITEM)){
            bindRadio(viewHolder)
        }
        else{
            // An empty payload list or an unknown payload takes the full bind, which resets the
            // text, the check and the click listener.
            bind(viewHolder,position)
        }
    }

    override fun getLayout(): Int {
        return R.layout.adapter_service_item_grop
    }
    private fun bindRadio(viewHolder: GroupieViewHolder){
        viewHolder.itemView.findViewById<RadioButton>(R.id.radioService).apply {
            isChecked = itemCheck
        }
    }
    companion object{
        /**
         * Payload marker: notify the item with it to refresh only the check, without rebinding the
         * text and listener.
         */
        const val NOTIFY_ITEM = "ServiceItemGroup"
    }
}
