/*
 * On each onScrolled callback registered by setRecyclerScrollListener, update asks the layout
 * manager for the first and last visible adapter positions. It compares them with the range stored
 * in first and last, reports positions that are new as entered and those that dropped out as
 * exited, then stores the new range. The range is stored even while no listener is set, so a
 * listener added later hears only about later changes.
 */
package com.dralania.mokeng.app.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Reports adapter positions that come into view or leave it while a RecyclerView scrolls (e.g.
 * for exposure statistics). Works with LinearLayoutManager (and GridLayoutManager) and
 * StaggeredGridLayoutManager. The items visible at the first scroll event count as entered.
 */
class OnItemEnterOrExitVisibleHelper {

    interface OnScrollStatusListener {
        fun onSelectEnterPosition(enterPosition: Int)
        fun onSelectExitPosition(exitPosition: Int)
    }

    private var listener: OnScrollStatusListener? = null
    private var first = RecyclerView.NO_POSITION
    private var last = RecyclerView.NO_POSITION

    fun setOnScrollStatusListener(listener: OnScrollStatusListener?) {
        this.listener = listener
    }

    fun setRecyclerScrollListener(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                update(recyclerView)
            }
        })
    }

    private fun update(recyclerView: RecyclerView) {
        val range = visibleRange(recyclerView.layoutManager) ?: return
        val newFirst = range.first
        val newLast = range.second
        // With no visible item the layout manager gives NO_POSITION (-1), so the event is skipped
        // and the stored range stays as it was.
        if (newFirst < 0 || newLast < newFirst) return
        val l = listener
        if (l != null) {
            for (p in newFirst..newLast) {
                // For example, an old range 3..7 and a new range 5..9 report 8 and 9 as entered;
                // below, 3 and 4 are reported as exited. While first is still negative, every
                // visible position counts as entered.
                if (first < 0 || p < first || p > last) l.onSelectEnterPosition(p)
            }
            // Nothing was stored before the first report, so there is nothing to exit.
            if (first >= 0) {
                for (p in first..last) {
                    if (p < newFirst || p > newLast) l.onSelectExitPosition(p)
                }
            }
        }
        first = newFirst
        last = newLast
    }

    private fun visibleRange(lm: RecyclerView.LayoutManager?): Pair<Int, Int>? = when (lm) {
        is LinearLayoutManager -> Pair(lm.findFirstVisibleItemPosition(), lm.findLastVisibleItemPosition())
        is StaggeredGridLayoutManager -> {
            // Each span gives its own first and last position, with -1 for an empty span. Taking
            // the smallest first and the largest last covers all columns, e.g. firsts [4, 3] and
            // lasts [9, 10] give 3..10.
            val firsts = lm.findFirstVisibleItemPositions(null).filter { it >= 0 }
            val lasts = lm.findLastVisibleItemPositions(null).filter { it >= 0 }
            if (firsts.isEmpty() || lasts.isEmpty()) null else Pair(firsts.minOrNull()!!, lasts.maxOrNull()!!)
        }
        else -> null
    }
}
