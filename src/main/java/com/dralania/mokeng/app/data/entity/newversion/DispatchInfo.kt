package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class DispatchInfo(
    var todayPrice: Double? = null,
    var isDispatch: Int? = null,
    @set:JvmName("setSelectedValue") var selected: Boolean = false,
    var coverPic: String? = null,
    var isSelected: Boolean? = null,
    var orderId: String = ""
) : Serializable {
    /** Java-style setter some callers use; writes selected. */
    fun setSelected(value: Boolean) { selected = value }

}
