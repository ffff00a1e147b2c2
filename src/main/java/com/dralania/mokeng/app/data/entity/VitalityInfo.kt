/*
 * Serializable data holder for a vitality item with its sku, stock, share text and picture, an end
 * timestamp and a state; every field is nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class VitalityInfo(
    var skuId: String? = null,
    var coverPic: String? = null,
    var userVitalityId: String? = null,
    var overTimestamp: Long? = null,
    var stock: Int? = null,
    var shareWord: String? = null,
    var skuProperties: String? = null,
    var sharePic: String? = null,
    var state: Int? = null,
    var pId: String? = null
) : Serializable
