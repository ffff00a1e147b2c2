package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CircleUserInteraction(
    var records: MutableList<String> = mutableListOf(),
    var total: Int? = null
) : Serializable
