// Stand-in for the Groupie library (not served by any registry), with only the members this app calls.
package com.xwray.groupie

/**
 * One row: a layout and the code that binds it.
 */
abstract class Item<VH : GroupieViewHolder> : Group() {

    val extras: MutableMap<String, Any> = HashMap()

    abstract fun getLayout(): Int

    abstract fun bind(viewHolder: VH, position: Int)

    open fun bind(viewHolder: VH, position: Int, payloads: MutableList<Any>) {
        bind(viewHolder, position)
    }

    /** Rebinds this item's row with [payload], if the row is shown. */
    fun notifyChanged(payload: Any? = null) {
        adapter?.onItemChanged(this, payload)
    }

    override val itemCount: Int
        get() = 1

    override fun getItem(position: Int): Item<*> = this

    override fun getPosition(item: Item<*>): Int = if (item === this) 0 else -1
}
