/*
 * Figures for the coin home page: userCoinNum is a non-null Int starting at 0, and every other
 * field is a nullable string.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class CoinHome(
    var userCoinNum: Int = 0,
    var todayIncome: String? = null,
    var totalIncome: String? = null,
    var pitNum: String? = null,
    var signNum: String? = null,
    var receiveToday: String? = null
) : Serializable
