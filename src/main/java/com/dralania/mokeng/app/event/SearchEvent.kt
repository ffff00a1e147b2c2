package com.dralania.mokeng.app.event

/**
 * Asks the search page to switch to the result tab of type.
 */
data class SearchEvent(
    val type: Int = 0
)
