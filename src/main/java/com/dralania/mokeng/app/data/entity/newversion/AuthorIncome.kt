/*
 * Serializable income figures held as strings, with both money values defaulting to the string 0.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorIncome(
    var totalMoney: String = "0",
    var yesMoney: String = "0",
    var dynamicNum: String? = null
) : Serializable
