package com.dralania.mokeng.app.event

data class InteractionEvent(
    var interactionInfo: String? = null,
    var interactionId: String? = null,
    var replyCount: Int? = null
)
