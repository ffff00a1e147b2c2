package com.dralania.mokeng.app.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager

/** Soft keyboard helpers. */
object InputMethodUtils {

    /** Hides the keyboard when it is open for view, otherwise focuses view and opens it. */
    @JvmStatic
    fun showOrHide(context: Context?, view: View?) {
        if (context == null || view == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val imeShown = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
            view.rootWindowInsets?.isVisible(WindowInsets.Type.ime()) == true
        if (imm.isActive(view) && view.hasFocus() && imeShown) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } else {
            view.requestFocus()
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /** Hides the keyboard of the activity's focused view, or toggles it when nothing has focus. */
    @JvmStatic
    fun showOrHide(context: Context?, activity: Activity?) {
        if (context == null || activity == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val focused = activity.currentFocus
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.windowToken, 0)
        } else {
            @Suppress("DEPRECATION")
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
