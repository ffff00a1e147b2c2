package com.dralania.mokeng.app.event

/**
 * Follow state of the user id changed.
 */
data class FocusEvent(
    val id: String? = null,
    val followState: Int = 0
)
