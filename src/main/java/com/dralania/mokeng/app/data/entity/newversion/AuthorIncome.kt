package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorIncome(
    var totalMoney: Double? = null,
    var yesMoney: Double? = null,
    var dynamicNum: Int? = null
) : Serializable
