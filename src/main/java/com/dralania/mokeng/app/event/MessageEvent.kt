package com.dralania.mokeng.app.event

data class MessageEvent(
    var message: String? = null
)
