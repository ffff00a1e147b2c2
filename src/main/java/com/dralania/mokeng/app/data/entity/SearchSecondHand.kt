package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class SearchSecondHand(
    var type: Int? = null,
    var oldPrice: Double? = null,
    var floatPrice: Double? = null,
    var presentPrice: Double? = null,
    var name: String? = null,
    var totalStock: Int? = null,
    var isSelect: Int? = null,
    var floatType: Int? = null,
    var coverPic: String? = null,
    var userRole: Int? = null,
    var userId: String? = null,
    var publishTargetId: String? = null
) : Serializable
