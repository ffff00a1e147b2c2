package com.dralania.mokeng.app.utils

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager whose smoothScrollToPosition brings the item to the centre of the list
 * instead of just into view, e.g. for a tab strip that keeps the selected tab centred.
 */
class CenterLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        if (position < 0 || position >= itemCount) return
        val scroller = CenterSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        /** Offset that puts the centre of the view on the centre of the box. */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)

        /** A bit slower than the default 25ms per inch so the move is easy to follow. */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
            100f / displayMetrics.densityDpi
    }
}
