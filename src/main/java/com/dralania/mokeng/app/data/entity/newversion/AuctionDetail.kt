package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuctionDetail(
    val recordList: MutableList<AuctionRecord>? = null,
    var recordMore: Boolean = false
) : Serializable
