package com.dralania.mokeng.widget.photobrowser

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import java.util.ArrayDeque

/**
 * PagerAdapter that recycles its page views: a destroyed page goes into a pool of at most
 * [maxCacheSize] views and is bound again by [onBindData] for the next page, so [onCreateView] is
 * only called when the pool is empty.
 */
abstract class BaseCachedViewPagerAdapter<V : View>(maxCacheSize: Int) : PagerAdapter() {

    private val maxCacheSize = maxCacheSize.coerceAtLeast(1)
    private val cachedViews = ArrayDeque<V>()

    /** Creates a new page view; it is bound by [onBindData] right after. */
    abstract fun onCreateView(container: ViewGroup, position: Int): V

    /** Shows the data of [position] in [view], which may be new or recycled. */
    abstract fun onBindData(view: V, position: Int)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = cachedViews.pollFirst() ?: onCreateView(container, position)
        // A recycled view may still be attached elsewhere if it was never removed cleanly.
        (view.parent as? ViewGroup)?.removeView(view)
        onBindData(view, position)
        container.addView(view)
        return view
    }

    @Suppress("UNCHECKED_CAST")
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as V
        container.removeView(view)
        if (cachedViews.size < maxCacheSize) {
            cachedViews.addLast(view)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
