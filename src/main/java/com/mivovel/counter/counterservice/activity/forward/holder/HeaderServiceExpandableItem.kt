/*
 * Groupie header row for an expandable section: it shows the title and an arrow whose icon follows
 * whether its ExpandableGroup is open. Groupie's ExpandableGroup hands itself to the header
 * through setExpandableGroup when it is built, and bind reads that group. So the item must be
 * wrapped in an ExpandableGroup before it is bound. Clicking the row toggles the group, which
 * shows or hides its children.
 */
package com.mivovel.counter.counterservice.activity.forward.holder

import android.widget.ImageView
import android.widget.TextView
import com.mivovel.counter.counterservice.R
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class HeaderServiceExpandableItem(private val title: String) : Item<GroupieViewHolder>(),ExpandableItem{
    /**
     * This is lateinit, so reading it before setExpandableGroup has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var expandableGroup : ExpandableGroup
    init {
        extras["insert_type"] = "header"
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.tvTitle).apply {
            text = title
        }

        // Each bind draws the arrow from the group's state; a click redraws it after toggling.
        bindExpand(viewHolder,expandableGroup.isExpanded)

        viewHolder.itemView.setOnClickListener {
            expandableGroup.onToggleExpanded()
            bindExpand(viewHolder,expandableGroup.isExpanded)
        }

    }

    override fun getLayout(): Int {
        return R.layout.adapter_header_service_expandable_item
    }

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        this.expandableGroup = onToggleListener
    }

    fun bindExpand(viewHolder: GroupieViewHolder,isExpanded: Boolean){
        viewHolder.itemView.findViewById<ImageView>(R.id.ivExpandable).apply {
            setImageResource(
                if (isExpanded) R.drawable.ic_collapse_black_24dp else R.drawable.ic_expand_more_black
            )
        }
    }
}
