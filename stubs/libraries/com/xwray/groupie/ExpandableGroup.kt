// Stand-in for the Groupie library (not served by any registry), with only the members this app calls.
package com.xwray.groupie

/**
 * A header followed by children, whose rows are shown only while the group is expanded. It
 * starts collapsed.
 */
class ExpandableGroup(private val header: Group) : Group() {

    private val children = ArrayList<Group>()

    var isExpanded = false
        private set

    init {
        if (header is ExpandableItem) header.setExpandableGroup(this)
    }

    /** The number of children; [getGroup] takes 0 for the header and 1..childCount for them. */
    val childCount: Int
        get() = children.size

    fun getGroup(position: Int): Group = if (position == 0) header else children[position - 1]

    fun add(group: Group) {
        addAll(listOf(group))
    }

    fun addAll(groups: Collection<Group>) {
        val start = childrenStart()
        val before = childRows()
        children.addAll(groups)
        groups.forEach { it.attach(adapter) }
        if (isExpanded && start >= 0) adapter?.notifyItemRangeInserted(start + before, childRows() - before)
    }

    /** Shows or hides the children's rows. */
    fun onToggleExpanded() {
        val start = childrenStart()
        isExpanded = !isExpanded
        val rows = childRows()
        if (start < 0 || rows == 0) return
        if (isExpanded) adapter?.notifyItemRangeInserted(start, rows) else adapter?.notifyItemRangeRemoved(start, rows)
    }

    override val itemCount: Int
        get() = header.itemCount + if (isExpanded) childRows() else 0

    override fun getItem(position: Int): Item<*> {
        var start = header.itemCount
        if (position < start) return header.getItem(position)
        for (child in children) {
            if (position < start + child.itemCount) return child.getItem(position - start)
            start += child.itemCount
        }
        throw IndexOutOfBoundsException("Row $position of $itemCount")
    }

    override fun getPosition(item: Item<*>): Int {
        val inHeader = header.getPosition(item)
        if (inHeader >= 0 || !isExpanded) return inHeader
        var start = header.itemCount
        for (child in children) {
            val inChild = child.getPosition(item)
            if (inChild >= 0) return start + inChild
            start += child.itemCount
        }
        return -1
    }

    /**
     * The group that shows row [position] of this group: this group for a header row, else the
     * child holding it (looked into further when that child is itself expandable).
     */
    internal fun groupAtRow(position: Int): Group {
        var start = header.itemCount
        if (position < start) return this
        for (child in children) {
            if (position < start + child.itemCount) {
                return if (child is ExpandableGroup) child.groupAtRow(position - start) else child
            }
            start += child.itemCount
        }
        throw IndexOutOfBoundsException("Row $position of $itemCount")
    }

    override fun attach(adapter: GroupAdapter<*>?) {
        super.attach(adapter)
        header.attach(adapter)
        children.forEach { it.attach(adapter) }
    }

    private fun childRows(): Int = children.sumOf { it.itemCount }

    /** The adapter position of the first child row (expanded or not), or -1 if the header is not shown. */
    private fun childrenStart(): Int {
        val headerRow = adapter?.getAdapterPosition(header.getItem(0)) ?: -1
        return if (headerRow < 0) -1 else headerRow + header.itemCount
    }
}
