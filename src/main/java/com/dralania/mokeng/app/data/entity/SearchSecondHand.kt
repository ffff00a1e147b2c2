/*
 * Serializable row of a second-hand search result. Prices, stock and float type are nullable,
 * while type, userRole, userId and id always hold a value, and isSelect starts false.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class SearchSecondHand(
    var type: Int = 0,
    var oldPrice: Double? = null,
    var floatPrice: Double? = null,
    var presentPrice: Double? = null,
    var name: String? = null,
    var totalStock: Int? = null,
    var isSelect: Boolean = false,
    var floatType: Int? = null,
    var coverPic: String? = null,
    var userRole: Int = 0,
    var userId: String = "",
    var publishTargetId: String? = null,
    var id: String = ""
) : Serializable
