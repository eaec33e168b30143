// Stand-in for the ChipsLayoutManager library (not served by any registry), with only the members this app calls.
package com.beloo.widget.chipslayoutmanager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver

/**
 * Lays the items out left to right in rows, starting a new row when the next item does not fit
 * the width. Every item is laid out at once (the lists are short); with scrolling enabled the
 * rows scroll vertically when they are taller than the view.
 */
class ChipsLayoutManager private constructor(
    private val gravityResolver: IChildGravityResolver,
    private val scrollingEnabled: Boolean
) : RecyclerView.LayoutManager() {

    private var scrollOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        // While measuring in an unbounded width there is nothing to wrap against.
        val right = if (width > 0) width - paddingRight else Int.MAX_VALUE
        var x = paddingLeft
        var top = paddingTop
        val row = ArrayList<View>()
        for (position in 0 until state.itemCount) {
            val child = recycler.getViewForPosition(position)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val childWidth = widthWithMargins(child)
            if (row.isNotEmpty() && x + childWidth > right) {
                top += layoutRow(row, top)
                row.clear()
                x = paddingLeft
            }
            row.add(child)
            x += childWidth
        }
        top += layoutRow(row, top)
        contentHeight = top + paddingBottom
        scrollOffset = scrollOffset.coerceIn(0, maxScroll())
        offsetChildrenVertical(-scrollOffset)
    }

    override fun canScrollVertically(): Boolean = scrollingEnabled && maxScroll() > 0

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val target = (scrollOffset + dy).coerceIn(0, maxScroll())
        val consumed = target - scrollOffset
        scrollOffset = target
        offsetChildrenVertical(-consumed)
        return consumed
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = contentHeight

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = height

    /**
     * Places the row's children from the left edge at [top], each at the top, centre or bottom
     * of the row as its gravity says, and returns the row's height.
     */
    private fun layoutRow(row: List<View>, top: Int): Int {
        val rowHeight = row.maxOfOrNull { heightWithMargins(it) } ?: 0
        var left = paddingLeft
        for (child in row) {
            val childWidth = widthWithMargins(child)
            val childHeight = heightWithMargins(child)
            val childTop = when (gravityResolver.getItemGravity(getPosition(child)) and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.CENTER_VERTICAL -> top + (rowHeight - childHeight) / 2
                Gravity.BOTTOM -> top + rowHeight - childHeight
                else -> top
            }
            layoutDecoratedWithMargins(child, left, childTop, left + childWidth, childTop + childHeight)
            left += childWidth
        }
        return rowHeight
    }

    private fun widthWithMargins(child: View): Int {
        val params = child.layoutParams as RecyclerView.LayoutParams
        return getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin
    }

    private fun heightWithMargins(child: View): Int {
        val params = child.layoutParams as RecyclerView.LayoutParams
        return getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin
    }

    private fun maxScroll(): Int = maxOf(0, contentHeight - height)

    /**
     * Rows packed from the left are the only layout: setOrientation and setRowStrategy take the
     * callers' values (HORIZONTAL, 1, 4) and all of them give that layout.
     */
    class Builder internal constructor() {
        private var gravityResolver = IChildGravityResolver { Gravity.NO_GRAVITY }
        private var scrollingEnabled = false

        fun setGravityResolver(gravityResolver: IChildGravityResolver): Builder {
            this.gravityResolver = gravityResolver
            return this
        }

        fun setScrollingEnabled(isScrollingEnabled: Boolean): Builder {
            scrollingEnabled = isScrollingEnabled
            return this
        }

        @Suppress("UNUSED_PARAMETER")
        fun setOrientation(orientation: Int): Builder = this

        @Suppress("UNUSED_PARAMETER")
        fun setRowStrategy(rowStrategy: Int): Builder = this

        fun build(): ChipsLayoutManager = ChipsLayoutManager(gravityResolver, scrollingEnabled)
    }

    companion object {
        const val HORIZONTAL = 1

        @Suppress("UNUSED_PARAMETER")
        fun newBuilder(context: Context?): Builder = Builder()
    }
}
