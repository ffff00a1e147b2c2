package com.dralania.mokeng.app.event

/**
 * Carries the new alliance intro to the alliance manage dialog.
 */
data class Alliance(
    val intro: String? = null
)
