package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * A round check box for list rows. The row decides the state (the box itself does not take
 * touches); setChecked(checked, animate) sets it, animate being a hint that is not needed here.
 */
class SmoothCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatCheckBox(context, attrs) {

    init {
        isClickable = false
        isFocusable = false
    }

    fun setChecked(checked: Boolean, animate: Boolean) {
        isChecked = checked
    }
}
