package com.dralania.mokeng.app.data.entity

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * One of the store's bottom tabs (its background, icon and title) at a position; the tab whose
 * position is current shows as selected, with a bold title.
 */
class MyView(val tab: View, val image: ImageView, val text: TextView, val position: Int) {

    fun updateCurrentPosition(current: Int) {
        val selected = current == position
        tab.isSelected = selected
        image.isSelected = selected
        text.isSelected = selected
        text.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
