package com.dralania.mokeng.app.event

/**
 * A circle member or apply entry (id) changed to state; deleteId names a removed interaction.
 */
data class CircleStateEvent(
    val id: String? = null,
    val state: Int = 0,
    val deleteId: String? = null
)
