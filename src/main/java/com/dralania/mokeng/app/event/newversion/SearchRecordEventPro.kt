package com.dralania.mokeng.app.event.newversion

/**
 * Search record for an opened product.
 */
data class SearchRecordEventPro(
    val searchText: String? = null,
    val protoId: String? = null,
    val isRequest: Boolean = false
)
