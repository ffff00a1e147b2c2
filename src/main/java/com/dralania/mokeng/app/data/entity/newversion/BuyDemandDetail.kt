/*
 * Serializable detail of a buy demand covering product, sku, owner, prices, delivery and
 * collection data. price, supplementPrice, reservePrice and floatPrice are strings defaulting to
 * the string 0, while aheadMoney and basePrice are nullable Doubles, so any sum mixes parsed
 * strings with null-checked numbers. coverWidth and coverHeight default to 0, so a ratio from them
 * must guard against dividing by zero.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class BuyDemandDetail(
    var id: String = "",
    var price: String = "0",
    var floatType: Int? = null,
    var canSell: Int? = null,
    var skuProperties: String = "",
    var supplementPrice: String = "0",
    var skuId: String = "",
    var coverPic: String = "",
    var type: Int = 0,
    var protoId: String = "",
    var name: String = "",
    var reservePrice: String = "0",
    var expressType: Int = 0,
    var protoName: String = "",
    var reserveCard: Int = 0,
    var aheadMoney: Double? = null,
    var userId: String = "",
    var userAvatar: String? = null,
    var floatPrice: String = "0",
    var basePrice: Double? = null,
    var protoAvatar: String = "",
    var userName: String? = null,
    var isInitialized: Int? = null,
    var createTimeStamp: Long? = null,
    var isColl: Int? = null,
    var collNum: Int? = null,
    var dayLimit: String? = null,
    var coverHeight: Int = 0,
    var coverWidth: Int = 0,
    var state: Int? = null
) : Serializable
