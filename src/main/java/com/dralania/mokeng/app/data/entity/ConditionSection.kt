package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ConditionSection(
    var header: String? = null,
    var isHeader: Boolean = false,
    var isShowAll: Int? = null,
    var t: String? = null
) : Serializable
