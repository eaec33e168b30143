// Stand-in for the Groupie library (not served by any registry), with only the members this app calls.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the rows of its top-level groups one after another. An item's layout id is its view type.
 */
open class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<VH>() {

    private val groups = ArrayList<Group>()

    /** The number of top-level groups (not rows). */
    val groupCount: Int
        get() = groups.size

    fun add(group: Group) {
        val start = itemCount
        groups.add(group)
        group.attach(this)
        notifyItemRangeInserted(start, group.itemCount)
    }

    fun clear() {
        groups.forEach { it.attach(null) }
        groups.clear()
        notifyDataSetChanged()
    }

    fun getTopLevelGroup(index: Int): Group = groups[index]

    /**
     * The group that shows adapter row [position]: a top-level item, an [ExpandableGroup] for its
     * header row, or the child item for a row of an expanded group's child.
     */
    fun getGroupAtAdapterPosition(position: Int): Group {
        var start = 0
        for (group in groups) {
            if (position < start + group.itemCount) {
                return if (group is ExpandableGroup) group.groupAtRow(position - start) else group
            }
            start += group.itemCount
        }
        throw IndexOutOfBoundsException("Row $position of $start")
    }

    internal fun getItem(position: Int): Item<*> {
        var start = 0
        for (group in groups) {
            if (position < start + group.itemCount) return group.getItem(position - start)
            start += group.itemCount
        }
        throw IndexOutOfBoundsException("Row $position of $start")
    }

    /** The adapter row of [item], or -1 when it is not shown. */
    internal fun getAdapterPosition(item: Item<*>): Int {
        var start = 0
        for (group in groups) {
            val inGroup = group.getPosition(item)
            if (inGroup >= 0) return start + inGroup
            start += group.itemCount
        }
        return -1
    }

    internal fun onItemChanged(item: Item<*>, payload: Any?) {
        val position = getAdapterPosition(item)
        if (position >= 0) notifyItemChanged(position, payload)
    }

    override fun getItemCount(): Int = groups.sumOf { it.itemCount }

    override fun getItemViewType(position: Int): Int = getItem(position).getLayout()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        GroupieViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as VH

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, position, ArrayList())
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        (getItem(position) as Item<VH>).bind(holder, position, payloads)
    }
}
