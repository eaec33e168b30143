// Stand-in for the Groupie library (not served by any registry), with only the members this app calls.
package com.xwray.groupie

/**
 * Something that shows a run of rows in a [GroupAdapter]: a single [Item] or an [ExpandableGroup].
 */
abstract class Group {

    /** The adapter this group is in, or null while it is in none. */
    internal var adapter: GroupAdapter<*>? = null

    /** The number of rows this group shows now. */
    abstract val itemCount: Int

    /** The item shown at [position], counted within this group's rows. */
    abstract fun getItem(position: Int): Item<*>

    /** The row of [item] within this group's rows, or -1 when this group does not show it. */
    abstract fun getPosition(item: Item<*>): Int

    internal open fun attach(adapter: GroupAdapter<*>?) {
        this.adapter = adapter
    }
}
