package com.dralania.mokeng.app.event

/**
 * Blind-box payment state: payComplete 0 none, 1 paid, 10 reload; refresh asks for a reload after the result screens.
 */
data class BlindBoxEvent(
    val payComplete: Int = 0,
    val refresh: Boolean = false
) {
    constructor(refresh: Boolean) : this(0, refresh)
}
