package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A five-star score shown as stars: setRate(3.5f) fills three and a half of five. */
class FloatRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    var rate = 0f
        private set

    fun setRate(rate: Float) {
        this.rate = rate.coerceIn(0f, 5f)
        val full = this.rate.toInt()
        val half = this.rate - full >= 0.5f
        text = "★".repeat(full) + (if (half) "☆" else "") + "·".repeat(5 - full - (if (half) 1 else 0))
    }
}
