package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class ProtoInfoSmall(
    var avatar: String? = null,
    var name: String? = null,
    var price: Double? = null,
    var collNum: Int? = null,
    var id: String? = null
) : Serializable
