package com.dralania.mokeng.app.data.entity

import java.io.Serializable
import java.math.BigDecimal

/** The product of a tree bounty: its pits sell at presentPrice, or diamondPrice in diamonds. */
data class TreeProduct(
    var id: String = "",
    var name: String? = null,
    var coverPic: String? = null,
    var presentPrice: BigDecimal = BigDecimal.ZERO,
    var diamondPrice: BigDecimal = BigDecimal.ZERO,
    var userId: String? = null,
    var userName: String? = null,
    var childType: Int? = null,
    var isColl: Int? = null
) : Serializable
