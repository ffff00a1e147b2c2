package com.dralania.mokeng.app.event

import com.dralania.mokeng.app.data.entity.InteractionInfo

/**
 * An interaction changed: either its reply count (interactionId, replyCount) or its praise state
 * (interactionInfo).
 */
class InteractionEvent(
    val interactionId: String? = null,
    val replyCount: Int? = null,
    val interactionInfo: InteractionInfo? = null
) {
    constructor(interactionInfo: InteractionInfo) : this(null, null, interactionInfo)
}
