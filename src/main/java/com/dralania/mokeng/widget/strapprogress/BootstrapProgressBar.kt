package com.dralania.mokeng.widget.strapprogress

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal 0..100 progress bar tinted with its brand's colour. */
class BootstrapProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    var bootstrapBrand: DefaultBootstrapBrand = DefaultBootstrapBrand.WARNING
        set(value) {
            field = value
            progressTintList = ColorStateList.valueOf(value.color)
        }

    init {
        max = 100
        progressTintList = ColorStateList.valueOf(bootstrapBrand.color)
    }
}
