package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class BuyDemandPageInfo(
    var oldBondPrice: Double? = null,
    var bondRate: Double? = null,
    var userMoney: Double? = null,
    var skuPrice: Double? = null,
    var reservePrice: Double? = null,
    var oldDayLimit: Int = 0,
    var protoId: String? = null,
    var pName: String? = null,
    var skuProperties: String? = null,
    var skuPicture: String? = null,
    var minSellPrice: Double? = null,
    var newDealPrice: Double? = null,
    var maxSellPrice: Double? = null,
    var type: Int? = null,
    var supplementPrice: Double? = null,
    var des: MutableList<String>? = null,
    var oldPrice: Double? = null
) : Serializable
