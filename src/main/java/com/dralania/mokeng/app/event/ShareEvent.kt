package com.dralania.mokeng.app.event

data class ShareEvent(
    var type: Int? = null
)
