/*
 * A Serializable address record in which only id is non-null, defaulting to an empty string; every
 * other field may be null, including the Int isDefault.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class AddressInfo(
    var id: String = "",
    var reciver: String? = null,
    var mobile: String? = null,
    var fullAddress: String? = null,
    var isDefault: Int? = null,
    var province: String? = null,
    var city: String? = null,
    var area: String? = null,
    var detailAddress: String? = null
) : Serializable
