package com.dralania.mokeng.app.event

data class FocusEvent(
    var id: String? = null,
    var followState: Int? = null
)
