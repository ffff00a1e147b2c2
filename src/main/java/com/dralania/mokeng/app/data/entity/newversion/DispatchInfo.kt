package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class DispatchInfo(
    var todayPrice: Double? = null,
    var isDispatch: Int? = null,
    var selected: Boolean? = null,
    var coverPic: String? = null
) : Serializable
