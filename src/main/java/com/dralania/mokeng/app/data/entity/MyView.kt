package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class MyView(
    var updateCurrentPosition: Int? = null
) : Serializable
