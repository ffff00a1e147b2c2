package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class TangramHorizontalSquare(
    var id: String? = null,
    var state: Int? = null,
    var auctionId: String? = null
) : Serializable
