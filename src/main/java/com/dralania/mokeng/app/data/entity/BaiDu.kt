package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BaiDu(
    var result: String? = null,
    var status: String? = null
) : Serializable
