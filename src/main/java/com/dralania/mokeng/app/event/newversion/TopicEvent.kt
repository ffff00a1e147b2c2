package com.dralania.mokeng.app.event.newversion

data class TopicEvent(
    var name: String? = null
)
