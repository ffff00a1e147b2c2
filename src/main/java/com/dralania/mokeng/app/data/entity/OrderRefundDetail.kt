package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class OrderRefundDetail(
    var refundMoney: Double? = null,
    var id: String? = null,
    var pName: String? = null,
    var pNum: Int? = null,
    var pPrice: Double? = null,
    var pCoverPic: String? = null
) : Serializable
