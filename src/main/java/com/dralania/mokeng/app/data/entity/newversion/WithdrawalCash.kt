/*
 * Withdrawal limits and balance: money and onceMaxMoney are BigDecimal, while dayMaxMoney and
 * userMoney are Double.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * Comparing across the two types needs a conversion, for example BigDecimal.valueOf(dayMaxMoney)
 * before compareTo; every field starts null.
 */
data class WithdrawalCash(
    var money: java.math.BigDecimal? = null,
    var isBandAli: Int? = null,
    var onceMaxMoney: java.math.BigDecimal? = null,
    var aliNickName: String? = null,
    var isRealAuth: Int? = null,
    var dayMaxMoney: Double? = null,
    var remark: String? = null,
    var userMoney: Double? = null
) : Serializable
