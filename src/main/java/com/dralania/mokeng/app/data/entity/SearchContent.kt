/*
 * Serializable holder of a search text, empty by default, and an isRequest flag that starts false.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class SearchContent(
    var searchText: String = "",
    var isRequest: Boolean = false
) : Serializable
