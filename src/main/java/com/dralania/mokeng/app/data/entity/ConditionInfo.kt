package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/** A filter section of /tag/getConditionList: its name and its choices. */
data class ConditionInfo(
    var arrs: MutableList<ArrsBean> = mutableListOf(),
    var name: String? = null
) : Serializable {
    data class ArrsBean(
        var id: String? = null,
        var name: String? = null,
        var type: String? = null,
        var scope: Boolean = false,
        var effect: Boolean = false,
        var isSelected: Boolean = false
    ) : Serializable
}
