/*
 * Serializable data holder for one listed product with its owner, cover size, price, stock and
 * flag fields. Counts default to 0, while prices and several flags are nullable Int or Double, so
 * callers must handle null there. coverWidth and coverHeight also default to 0, so a ratio taken
 * from them must guard against division by zero.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ProductInfo(
    var userRole: Int = 0,
    var type: Int = 0,
    var id: String = "",
    var userId: String = "",
    var publishTargetId: String = "",
    var coverHeight: Int = 0,
    var coverWidth: Int = 0,
    var presentPrice: Double? = null,
    var userName: String? = null,
    var name: String = "",
    var coverPic: String = "",
    var userAvatar: String? = null,
    var collNum: Int = 0,
    var totalStock: Int = 0,
    var isAuth: Int = 0,
    var stockState: Int? = null,
    var isSuperVip: Int? = null,
    var targetVipLevel: Int = 0,
    var isMokengHouse: Int? = null,
    var floatPrice: Double? = null,
    var floatType: Int? = null,
    var protoId: String? = null,
    var skuProperties: String? = null
) : Serializable
