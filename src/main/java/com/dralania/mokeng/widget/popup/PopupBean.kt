package com.dralania.mokeng.widget.popup

/**
 * One choice of a filter popup: the label shown, and the request parameter (name and value) the
 * list sends when it is chosen.
 */
data class PopupBean(
    val name: String,
    val requestName: String,
    val requestValue: String,
    var selected: Boolean = false
)
