package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ConditionInfo(
    var arrs: MutableList<String> = mutableListOf(),
    var name: String? = null
) : Serializable
