// Stand-in for the ChipsLayoutManager library (not served by any registry), with only the members this app calls.
package com.beloo.widget.chipslayoutmanager.gravity

/**
 * Gives the gravity of the item at a position inside its row (only the vertical part is used).
 */
fun interface IChildGravityResolver {
    fun getItemGravity(position: Int): Int
}
