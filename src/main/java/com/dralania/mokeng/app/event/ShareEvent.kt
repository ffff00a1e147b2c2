package com.dralania.mokeng.app.event

/**
 * Share target picked in the share dialog (0 WeChat, 1 moments, ...).
 */
data class ShareEvent(
    val type: Int = 0
)
