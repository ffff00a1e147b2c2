/*
 * Serializable auction detail with prices, end time, bond state and a list of records plus a
 * recordMore flag. recordList is a val, so its reference is fixed at construction, though the list
 * it points to stays mutable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuctionDetail(
    var id: String? = null,
    var name: String? = null,
    var coverPic: String? = null,
    var nowPrice: Double? = null,
    var bondPrice: Double? = null,
    var endTime: String? = null,
    var isBond: Int? = null,
    val recordList: MutableList<AuctionRecord>? = null,
    var recordMore: Boolean = false
) : Serializable
