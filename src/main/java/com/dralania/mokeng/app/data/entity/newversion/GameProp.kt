package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameProp(
    var myNum: Int? = null,
    var id: String? = null,
    var price: Double? = null,
    var intro: String? = null,
    var smallImg: String? = null,
    var action: String? = null
) : Serializable
