package com.dralania.mokeng.widget.popup

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import com.dralania.mokeng.app.dp2px
import razerdp.basepopup.BasePopupWindow

/**
 * Choices shown as a three-column grid under the anchor. Tapping one marks it as the only
 * selected choice, tells the listener and closes the popup.
 */
class PopupFromTopGrid1(context: Context, private val listener: PopupItemClickListener) : BasePopupWindow(context) {
    private val grid = GridLayout(context).apply {
        columnCount = 3
        setBackgroundColor(Color.WHITE)
        setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8))
    }
    private val items = mutableListOf<PopupBean>()

    init {
        setContentView(grid)
        setPopupGravity(Gravity.BOTTOM)
    }

    fun setData(list: List<PopupBean>) {
        items.clear()
        items.addAll(list)
        grid.removeAllViews()
        items.forEach { bean ->
            grid.addView(TextView(context).apply {
                text = bean.name
                gravity = Gravity.CENTER
                setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8))
                tag = bean
                setOnClickListener {
                    items.forEach { it.isSelected = it === bean }
                    refresh()
                    listener.selectItem(bean)
                    dismiss()
                }
            })
        }
        refresh()
    }

    private fun refresh() {
        for (i in 0 until grid.childCount) {
            val v = grid.getChildAt(i) as TextView
            v.setTextColor(if ((v.tag as PopupBean).isSelected) Color.parseColor("#436EB6") else Color.parseColor("#333333"))
        }
    }
}
