package com.dralania.mokeng.module.interaction.fragment

/**
 * An interaction (id) or a comment (commentId) was deleted.
 */
data class InteractionDeleteEvent(
    val id: String? = null,
    val commentId: String? = null
)
