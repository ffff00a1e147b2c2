package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class CardRecoverTips(
    var num: Int? = null,
    var money: Double? = null
) : Serializable
