package com.dralania.mokeng.app.event

/**
 * An order changed: 1 cancelled, 2 other state change.
 */
data class OrderEvent(
    val type: Int = 0
)
