package com.dralania.mokeng.app.event

/**
 * Filter drawer state: whether it is open, the tab it belongs to, comma-separated classify ids and a price range.
 */
data class DrawerEvent(
    val isOpen: Boolean = false,
    val tabId: String? = null,
    val classifyIds: String? = null,
    val priceRange: String? = null
)
