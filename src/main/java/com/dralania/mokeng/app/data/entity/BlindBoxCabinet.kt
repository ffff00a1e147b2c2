/*
 * A Serializable cabinet entry that pairs its selection state (isSelect, selectCount) with
 * nullable order and recovery fields; recoverMoney defaults to 0.0.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BlindBoxCabinet(
    var isSelect: Boolean = false,
    var skuProperties: String? = null,
    var orderMoney: Double? = null,
    var state: Int? = null,
    var remark: String? = null,
    var targetName: String? = null,
    var coverPic: String? = null,
    var recoverMoney: Double = 0.0,
    var recoverDiamond: String? = null,
    var childType: Int? = null,
    var pName: String? = null,
    var selectCount: Int = 0,
    var boxId: String? = null,
    var id: String? = null,
    var pId: String? = null
) : Serializable {
    /**
     * Adds the Java-bean style name getpId() next to the getPId() getter that Kotlin generates for
     * pId; both return the same value.
     */
    fun getpId(): String? = pId

}
