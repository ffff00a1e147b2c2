package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BlindBoxCongratulation(
    var childType: Int? = null,
    var skuProperties: MutableList<String>? = null,
    var remark: String? = null,
    var coverPic: String? = null
) : Serializable
