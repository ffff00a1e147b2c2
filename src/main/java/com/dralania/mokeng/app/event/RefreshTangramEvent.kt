package com.dralania.mokeng.app.event

/**
 * Asks the home floors of tabId (all floors when empty) to reload.
 */
data class RefreshTangramEvent(
    val tabId: String? = null
)
