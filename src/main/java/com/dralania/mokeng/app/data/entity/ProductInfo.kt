package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ProductInfo(
    var userRole: Int? = null,
    var type: Int? = null,
    var id: String? = null,
    var userId: String? = null,
    var publishTargetId: String? = null,
    var coverHeight: Int? = null,
    var coverWidth: Int? = null,
    var presentPrice: Double? = null,
    var userName: String? = null,
    var name: String? = null,
    var coverPic: String? = null,
    var userAvatar: String? = null,
    var collNum: Int? = null,
    var totalStock: Int? = null,
    var isAuth: Int? = null,
    var stockState: Int? = null,
    var isSuperVip: Int? = null,
    var targetVipLevel: Int? = null,
    var isMokengHouse: Int? = null
) : Serializable
