package com.dralania.mokeng.widget.smartpopup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A tip popup shown next to an anchor view. vertGravity: 0 centre, 1 above, 2 below, 3 align top,
 * 4 align bottom; horizGravity: 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
 */
class SmartPopupWindow private constructor(private val activity: Activity, contentView: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    fun showAtAnchorView(anchor: View, vertGravity: Int, horizGravity: Int, x: Int = 0, y: Int = 0) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val w = contentView.measuredWidth
        val h = contentView.measuredHeight
        val dy = when (vertGravity) {
            1 -> -(anchor.height + h)
            2 -> 0
            3 -> -anchor.height
            4 -> -h
            else -> -(anchor.height + h) / 2
        }
        val dx = when (horizGravity) {
            1 -> -w
            2 -> anchor.width
            4 -> anchor.width - w
            3 -> 0
            else -> (anchor.width - w) / 2
        }
        if (!activity.isFinishing) showAsDropDown(anchor, dx + x, dy + y)
    }

    class Builder private constructor(private val activity: Activity, private val view: View) {
        private var outsideTouchDismiss = false

        fun setOutsideTouchDismiss(dismiss: Boolean): Builder {
            outsideTouchDismiss = dismiss
            return this
        }

        fun createPopupWindow(): SmartPopupWindow = SmartPopupWindow(activity, view).apply {
            isOutsideTouchable = outsideTouchDismiss
            isFocusable = outsideTouchDismiss
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        companion object {
            @JvmStatic
            fun build(activity: Activity, view: View) = Builder(activity, view)
        }
    }
}
