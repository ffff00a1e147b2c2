package com.dralania.mokeng.widget.popup

import java.io.Serializable

/** One choice of a top popup: its label, the request parameter it sets and that parameter's value. */
data class PopupBean(
    var name: String? = null,
    var requestName: String = "",
    var requestValue: String = "",
    var isSelected: Boolean = false
) : Serializable
