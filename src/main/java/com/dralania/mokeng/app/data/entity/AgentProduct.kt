/*
 * A Serializable product card record with nullable fields except the selection flag and the cover
 * sizes.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * isSelect is part of the generated equals and hashCode, so toggling it makes a copy compare
 * unequal; both cover sizes default to 0.
 */
data class AgentProduct(
    var id: String? = null,
    var type: Int? = null,
    var coverHeight: Int = 0,
    var coverWidth: Int = 0,
    var presentPrice: Double? = null,
    var collNum: Int? = null,
    var isSelect: Boolean = false,
    var totalStock: Int? = null,
    var name: String? = null,
    var isAuth: Int? = null,
    var stockState: Int? = null,
    var userRole: Int? = null,
    var isSuperVip: Int? = null,
    var coverPic: String? = null
) : Serializable
