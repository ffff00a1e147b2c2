package com.dralania.mokeng.app.data.entity.bean

import java.io.Serializable

data class ProtoReserve(
    var isExpanded: Boolean = false,
    var state: Int? = null,
    var userName: String? = null
) : Serializable
