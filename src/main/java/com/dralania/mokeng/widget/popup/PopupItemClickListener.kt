package com.dralania.mokeng.widget.popup

/** Told which choice of a filter popup was tapped. */
interface PopupItemClickListener {
    fun selectItem(data: PopupBean)
}
