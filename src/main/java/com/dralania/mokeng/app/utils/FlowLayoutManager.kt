package com.dralania.mokeng.app.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * Lays items out like text: left to right, wrapping to a new line when the next item does not fit
 * the width, each line as high as its tallest item. Item decorations (e.g. FlowSpacingItemDecoration)
 * count as part of the item. Meant for short chip lists: all items are laid out at once, and the
 * list scrolls vertically when it is taller than the RecyclerView.
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    private var verticalOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) {
            verticalOffset = 0
            contentHeight = 0
            return
        }
        val left = paddingLeft
        val right = width - paddingRight
        var x = left
        var y = paddingTop
        var lineHeight = 0
        for (position in 0 until itemCount) {
            val child = recycler.getViewForPosition(position)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            val childWidth = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
            val childHeight = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
            if (x + childWidth > right && x > left) {
                // Next line.
                x = left
                y += lineHeight
                lineHeight = 0
            }
            layoutDecoratedWithMargins(child, x, y - verticalOffset, x + childWidth, y + childHeight - verticalOffset)
            x += childWidth
            lineHeight = max(lineHeight, childHeight)
        }
        contentHeight = y + lineHeight + paddingBottom
        // Keep the scroll position inside the new content (e.g. after items were removed).
        val maxOffset = max(0, contentHeight - height)
        if (verticalOffset > maxOffset) {
            val shift = verticalOffset - maxOffset
            verticalOffset = maxOffset
            offsetChildrenVertical(shift)
        }
    }

    override fun canScrollVertically(): Boolean = true

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || dy == 0) return 0
        val maxOffset = max(0, contentHeight - height)
        val target = min(maxOffset, max(0, verticalOffset + dy))
        val consumed = target - verticalOffset
        verticalOffset = target
        offsetChildrenVertical(-consumed)
        return consumed
    }
}
