package com.dralania.mokeng.app.event.newversion

/**
 * Search record for a result page.
 */
data class SearchRecordEventPage(
    val searchText: String? = null,
    val page: Int = 0,
    val isRequest: Boolean = false
)
