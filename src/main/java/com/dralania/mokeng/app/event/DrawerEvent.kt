package com.dralania.mokeng.app.event

data class DrawerEvent(
    var classifyIds: String? = null,
    var tabId: String? = null,
    var priceRange: String? = null,
    var isOpen: Boolean? = null
)
