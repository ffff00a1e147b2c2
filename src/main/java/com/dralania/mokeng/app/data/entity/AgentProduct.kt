package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class AgentProduct(
    var type: Int? = null,
    var coverHeight: Int? = null,
    var coverWidth: Int? = null,
    var presentPrice: Double? = null,
    var collNum: Int? = null,
    var isSelect: Int? = null,
    var totalStock: Int? = null,
    var name: String? = null,
    var isAuth: Int? = null,
    var stockState: Int? = null,
    var userRole: Int? = null,
    var isSuperVip: Int? = null,
    var coverPic: String? = null
) : Serializable
