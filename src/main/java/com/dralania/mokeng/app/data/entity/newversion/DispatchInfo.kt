package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class DispatchInfo(
    var todayPrice: Double? = null,
    var isDispatch: Int? = null,
    @set:JvmName("setSelectedValue") var selected: Boolean = false,
    var coverPic: String? = null,
    var orderId: String = ""
) : Serializable {
    /** The same flag as selected, under the name the demolition's pick dialog writes. */
    var isSelected: Boolean
        get() = selected
        @JvmName("setIsSelected") set(value) { selected = value }

    /** Java-style setter some callers use; writes selected. */
    fun setSelected(value: Boolean) { selected = value }
}
