package com.dralania.mokeng.app.utils

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * ViewPager page transformer for a row of cards: the centred page is full size and opaque,
 * neighbours shrink to 85% and fade to 60% as they move one page away, and pages further away
 * stay at that size. Used with setPageTransformer(true, CardTransformer()).
 */
class CardTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val distance = abs(position).coerceAtMost(1f)
        val scale = MAX_SCALE - (MAX_SCALE - MIN_SCALE) * distance
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = MAX_ALPHA - (MAX_ALPHA - MIN_ALPHA) * distance
    }

    companion object {
        private const val MAX_SCALE = 1f
        private const val MIN_SCALE = 0.85f
        private const val MAX_ALPHA = 1f
        private const val MIN_ALPHA = 0.6f
    }
}
