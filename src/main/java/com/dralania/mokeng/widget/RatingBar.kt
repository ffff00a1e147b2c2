/*
 * Builds five star TextViews in a row. Tapping the nth star sets the score to n through setStar,
 * which repaints every star.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dralania.mokeng.R

/** Five stars the user taps to give a score; [starStep] is the score (1 to 5, full by default). */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var starStep = 5f
        private set

    init {
        orientation = HORIZONTAL
        for (i in 1..5) addView(TextView(context).apply {
            textSize = 22f
            setPadding(6, 0, 6, 0)
            // i is captured separately for each star, so star i always gives a score of i.
            setOnClickListener { setStar(i.toFloat()) }
        })
        setStar(starStep)
    }

    fun setStar(step: Float) {
        // Scores outside 1–5 are clamped. With 3.5, children 0 to 3 are filled, because i < 3.5
        // holds up to i = 3.
        starStep = step.coerceIn(1f, 5f)
        for (i in 0 until childCount) (getChildAt(i) as TextView).apply {
            text = if (i < starStep) "★" else "☆"
            setTextColor(ContextCompat.getColor(context, if (i < starStep) R.color.star_on else R.color.star_off))
        }
    }
}
