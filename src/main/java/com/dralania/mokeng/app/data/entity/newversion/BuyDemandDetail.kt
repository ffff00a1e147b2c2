package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class BuyDemandDetail(
    var id: String? = null,
    var price: Double? = null,
    var floatType: Int? = null,
    var canSell: String? = null,
    var skuProperties: MutableList<String>? = null,
    var supplementPrice: Double? = null,
    var skuId: String? = null,
    var coverPic: String? = null,
    var type: Int? = null,
    var protoId: String? = null,
    var name: String? = null,
    var reservePrice: Double? = null,
    var expressType: Int? = null,
    var protoName: String? = null,
    var reserveCard: String? = null,
    var aheadMoney: Double? = null,
    var userId: String? = null,
    var userAvatar: String? = null,
    var floatPrice: Double? = null,
    var basePrice: Double? = null,
    var protoAvatar: String? = null,
    var userName: String? = null,
    var isInitialized: Int? = null,
    var createTimeStamp: Long? = null,
    var isColl: Int? = null,
    var collNum: Int? = null,
    var dayLimit: String? = null
) : Serializable
