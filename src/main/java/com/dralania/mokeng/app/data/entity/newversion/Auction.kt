package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class Auction(
    var coverHeight: Int? = null,
    var coverWidth: Int? = null,
    var nowPrice: Double? = null,
    var name: String? = null,
    var coverPic: String? = null
) : Serializable
