/*
 * Groupie row with no data: it only inflates adapter_item_space_line, so bind has nothing to set.
 */
package com.mivovel.counter.counterservice.activity.forward.holder

import com.mivovel.counter.counterservice.R
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class SpaceLineItemGroup : Item<GroupieViewHolder>(){
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

    }

    override fun getLayout(): Int {
        return R.layout.adapter_item_space_line
    }
}
