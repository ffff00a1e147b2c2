package com.dralania.mokeng.app.event

/**
 * A reply changed; id is the reply id, empty meaning "reload everything".
 */
class ReplyEvent(id: String? = null) {
    val id: String = id ?: ""
}
