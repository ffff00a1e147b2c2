package com.dralania.mokeng.app.data.entity.bean

import java.io.Serializable

data class ProtoReserveTime(
    var overTime: String? = null,
    var reserveStartDate: String? = null
) : Serializable
