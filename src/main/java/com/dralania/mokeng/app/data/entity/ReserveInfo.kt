/*
 * Serializable data holder for a reserved product; every field is nullable except shopSku, which
 * defaults to empty.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ReserveInfo(
    var id: String? = null,
    var coverPic: String? = null,
    var name: String? = null,
    var presentPrice: Double? = null,
    var shopSku: String = ""
) : Serializable
