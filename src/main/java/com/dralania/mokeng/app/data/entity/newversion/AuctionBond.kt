/*
 * Serializable record of an auction bond, covering order state, total money, pay type and payment
 * and return times, all nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuctionBond(
    var orderState: Int? = null,
    var totalMoney: Double? = null,
    var payType: Int? = null,
    var returnBondTime: String? = null,
    var pName: String? = null,
    var payBondTime: String? = null,
    var coverPic: String? = null,
    var state: Int? = null
) : Serializable
