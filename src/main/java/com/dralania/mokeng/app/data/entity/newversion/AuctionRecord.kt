/*
 * One auction record: a nickname, price and creation time, all nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuctionRecord(
    var nickName: String? = null,
    var price: Double? = null,
    var createTime: String? = null
) : Serializable
