package com.dralania.mokeng.app.event

data class RefreshTangramEvent(
    var tabId: String? = null
)
