/*
 * A Serializable record of SKU properties, pictures, a remark and a sort order, with every field
 * nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BlindBoxCongratulation(
    var skuProperties: String? = null,
    var skuPicture: String? = null,
    var id: String? = null,
    var remark: String? = null,
    var sort: Int? = null,
    var childType: Int? = null,
    var coverPic: String? = null,
    var pId: String? = null
) : Serializable {
    /**
     * Gives Java callers getpId() in addition to the generated getPId().
     */
    fun getpId(): String? = pId

}
