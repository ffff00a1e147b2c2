package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class CoinHome(
    var userCoinNum: Int = 0,
    var todayIncome: String? = null,
    var totalIncome: String? = null,
    var pitNum: Int? = null,
    var signNum: Int? = null,
    var receiveToday: String? = null
) : Serializable
