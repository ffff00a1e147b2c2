package com.dralania.mokeng.module.interaction.fragment

data class InteractionDeleteEvent(
    var id: String? = null,
    var commentId: String? = null
)
