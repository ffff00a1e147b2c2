package com.dralania.mokeng.app.event

/**
 * A text picked in a dialog (remark, reason) handed back to the page.
 */
data class MessageEvent(
    val message: String? = null
)
