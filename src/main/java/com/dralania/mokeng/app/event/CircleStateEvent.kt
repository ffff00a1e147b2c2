package com.dralania.mokeng.app.event

data class CircleStateEvent(
    var deleteId: String? = null,
    var state: Int? = null,
    var id: String? = null
)
