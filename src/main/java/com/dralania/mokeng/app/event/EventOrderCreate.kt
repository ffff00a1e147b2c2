package com.dralania.mokeng.app.event

/**
 * Posted after an order was created, with its id.
 */
data class EventOrderCreate(
    val id: String? = null
)
