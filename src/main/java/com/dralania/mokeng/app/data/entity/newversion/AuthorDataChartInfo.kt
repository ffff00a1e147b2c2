/*
 * Serializable chart point that pairs a date with a num, both read-only nullable strings.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorDataChartInfo(
        val date: String? = null,
        val num: String? = null
) : Serializable
