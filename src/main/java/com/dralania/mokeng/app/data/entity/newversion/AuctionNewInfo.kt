/*
 * Serializable holder of a bond price, commission, one text line and a nullable list of
 * AuctionProductType tags.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuctionNewInfo(
    var bondPrice: Double? = null,
    var commission: String? = null,
    var text1: String? = null,
    var tagList: MutableList<AuctionProductType>? = null
) : Serializable
