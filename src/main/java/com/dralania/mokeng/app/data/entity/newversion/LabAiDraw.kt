package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class LabAiDraw(
    var remark: String? = null,
    var freeNum: Int? = null,
    var diamondPrice: Double? = null,
    var aiSwitch: Int? = null,
    var styleArr: MutableList<String>? = null,
    var aiDynamicList: MutableList<String>? = null,
    var totalFreeNum: Int? = null
) : Serializable
