package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ReserveInfo(
    var id: String? = null
) : Serializable
