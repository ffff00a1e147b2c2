package com.dralania.mokeng.app.event.newversion

/**
 * A topic picked for a new dynamic.
 */
data class TopicEvent(
    val id: String = "",
    val name: String = ""
)
