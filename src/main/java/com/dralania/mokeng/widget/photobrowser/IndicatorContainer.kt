package com.dralania.mokeng.widget.photobrowser

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dralania.mokeng.app.dp2px

/**
 * Row of page dots for a ViewPager: one dot per page, the current one white and the others
 * translucent. It follows page changes and adapter changes once [attachViewPager] is called, and
 * hides itself when there is only one page (or none).
 */
class IndicatorContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null
    private var observedAdapter: PagerAdapter? = null
    private var currentIndex = 0

    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() {
            rebuild()
        }
    }

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    private val adapterListener = ViewPager.OnAdapterChangeListener { _, _, newAdapter ->
        observe(newAdapter)
        rebuild()
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun attachViewPager(pager: ViewPager?) {
        viewPager?.let {
            it.removeOnPageChangeListener(pageListener)
            it.removeOnAdapterChangeListener(adapterListener)
        }
        viewPager = pager
        if (pager == null) {
            observe(null)
            rebuild()
            return
        }
        pager.addOnPageChangeListener(pageListener)
        pager.addOnAdapterChangeListener(adapterListener)
        observe(pager.adapter)
        rebuild()
    }

    private fun observe(adapter: PagerAdapter?) {
        if (observedAdapter === adapter) return
        observedAdapter?.unregisterDataSetObserver(dataObserver)
        observedAdapter = adapter
        adapter?.registerDataSetObserver(dataObserver)
    }

    private fun rebuild() {
        val count = viewPager?.adapter?.count ?: 0
        if (childCount != count) {
            removeAllViews()
            val size = dp2px(6)
            for (i in 0 until count) {
                addView(View(context), LayoutParams(size, size).apply {
                    leftMargin = dp2px(3)
                    rightMargin = dp2px(3)
                })
            }
        }
        visibility = if (count > 1) View.VISIBLE else View.GONE
        select(viewPager?.currentItem ?: 0)
    }

    private fun select(position: Int) {
        currentIndex = position
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == currentIndex) Color.WHITE else Color.parseColor("#66FFFFFF"))
            }
        }
    }

    override fun onDetachedFromWindow() {
        observedAdapter?.unregisterDataSetObserver(dataObserver)
        observedAdapter = null
        viewPager?.let {
            it.removeOnPageChangeListener(pageListener)
            it.removeOnAdapterChangeListener(adapterListener)
        }
        super.onDetachedFromWindow()
    }
}
