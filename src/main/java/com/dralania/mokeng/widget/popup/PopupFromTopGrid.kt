package com.dralania.mokeng.widget.popup

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import com.dralania.mokeng.app.dp2px
import razerdp.basepopup.BasePopupWindow

/**
 * A popup under its anchor with the choices in a three-column grid; the selected one is red. A tap
 * selects that choice only, tells the listener and closes the popup.
 */
class PopupFromTopGrid(context: Context?, private val listener: PopupItemClickListener) : BasePopupWindow(context) {
    private val grid = GridLayout(context).apply {
        columnCount = 3
        setBackgroundColor(Color.WHITE)
        setPadding(dp2px(12), dp2px(12), dp2px(12), dp2px(12))
    }
    private val data = mutableListOf<PopupBean>()

    init {
        setContentView(grid)
        popupGravity = Gravity.BOTTOM
    }

    fun setData(list: List<PopupBean>) {
        data.clear()
        data.addAll(list)
        grid.removeAllViews()
        data.forEach { bean ->
            grid.addView(TextView(context).apply {
                text = bean.name
                gravity = Gravity.CENTER
                setPadding(dp2px(8), dp2px(10), dp2px(8), dp2px(10))
                setTextColor(if (bean.isSelected) Color.parseColor("#DD1A1A") else Color.parseColor("#333333"))
                setOnClickListener {
                    data.forEach { it.isSelected = it === bean }
                    setData(data.toList())
                    listener.selectItem(bean)
                    dismiss()
                }
            })
        }
    }
}
