/*
 * Serializable detail of one board pit: ids, soldier counts, shield data, prices, owner and thief
 * fields, and a selected flag. Prices come in mixed forms: nowPrice and capturePrice are strings,
 * thiefIncomePrice is an Int and rate a nullable Double, so arithmetic needs conversion first.
 * shieldEndTime is a Long that defaults to 0L, and the id strings default to empty.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class BoardDetail(
    var userPitId: String = "",
    var thiefSoldierNum: Int = 0,
    var l: Int = 0,
    var isScout: Int? = null,
    var shieldEndTime: Long = 0L,
    var coordinate: String? = null,
    var nowPrice: String = "",
    var safeSoldierNum: Int = 0,
    var thiefUserId: String? = null,
    var thiefIncomePrice: Int = 0,
    var coverPic: String = "",
    var haveShield: Int? = null,
    var x: String? = null,
    var y: String? = null,
    var isInitialized: Int? = null,
    var userName: String? = null,
    var rate: Double? = null,
    var surplusIncome: String? = null,
    var userAvatar: String? = null,
    var userId: String? = null,
    var avatarFrame: String? = null,
    var protoId: String? = null,
    var pitId: String = "",
    var t: Int? = null,
    var gameType: Int? = null,
    var selected: Boolean = false,
    var capturePrice: String = ""
) : Serializable
