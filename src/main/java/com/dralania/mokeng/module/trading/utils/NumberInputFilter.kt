package com.dralania.mokeng.module.trading.utils

import android.text.InputFilter
import android.text.Spanned

/** Lets a money field take digits with at most one point and two decimals. */
class NumberInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        return if (result.matches(Regex("\\d*(\\.\\d{0,2})?"))) null else ""
    }
}
