package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BlindBoxCabinet(
    var isSelect: Int? = null,
    var skuProperties: MutableList<String>? = null,
    var orderMoney: Double? = null,
    var state: Int? = null,
    var remark: String? = null,
    var targetName: String? = null,
    var coverPic: String? = null,
    var recoverMoney: Double? = null,
    var recoverDiamond: String? = null,
    var childType: Int? = null,
    var pName: String? = null,
    var selectCount: Int? = null
) : Serializable
