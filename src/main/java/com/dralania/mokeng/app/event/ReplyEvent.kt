package com.dralania.mokeng.app.event

data class ReplyEvent(
    var id: String? = null
)
