package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class OrderTransferDetail(
    var transRate: Double? = null,
    var reserveMoney: Double? = null,
    var coverPic: String? = null,
    var skuProperties: String? = null,
    var orderCode: String? = null,
    var pId: String? = null
) : Serializable
