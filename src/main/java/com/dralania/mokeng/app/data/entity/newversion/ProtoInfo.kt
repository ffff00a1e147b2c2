package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class ProtoInfo(
    var avatar: String? = null,
    var state: Int? = null,
    var coverHeight: Int? = null,
    var coverWidth: Int? = null,
    var name: String? = null,
    var price: Double? = null,
    var collNum: Int? = null,
    var stockState: Int? = null,
    var isSuperVip: Int? = null,
    var id: String? = null,
    var isInitialized: Int? = null,
    var stage: Int? = null,
    var bannerPic: String? = null
) : Serializable
