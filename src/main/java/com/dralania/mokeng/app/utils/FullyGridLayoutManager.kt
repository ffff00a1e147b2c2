package com.dralania.mokeng.app.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * GridLayoutManager for grids that show all their items, typically a wrap_content RecyclerView
 * inside a scroll view (picture pickers): it measures to the height of all rows (auto-measure)
 * and leaves scrolling to the outer view when the whole grid fits.
 */
class FullyGridLayoutManager(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The data changed without a matching notify call; the next layout pass recovers.
        }
    }
}
