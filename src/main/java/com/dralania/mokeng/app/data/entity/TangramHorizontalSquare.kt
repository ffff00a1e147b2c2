/*
 * Serializable square card with a cover, name, avatar and two nullable prices; id and auctionId
 * default to empty strings.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class TangramHorizontalSquare(
    var id: String = "",
    var state: Int? = null,
    var auctionId: String = "",
    var avatar: String? = null,
    var coverPic: String? = null,
    var presentPrice: Double? = null,
    var price: Double? = null,
    var name: String? = null
) : Serializable
