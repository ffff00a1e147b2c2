package com.dralania.mokeng.app.event

data class OrderEvent(
    var type: Int? = null
)
