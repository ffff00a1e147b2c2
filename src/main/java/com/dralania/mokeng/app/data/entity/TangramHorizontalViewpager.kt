package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * One hot-sell item (/product/getHotSellList); rank is its 1-based place in the list.
 */
data class TangramHorizontalViewpager(
    var id: String = "",
    var name: String? = null,
    var coverPic: String? = null,
    var presentPrice: Double? = null,
    var rank: Int? = null,
    var salesNum: Int? = null
) : Serializable
