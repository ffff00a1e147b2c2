package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class BoardDetail(
    var userPitId: String? = null,
    var thiefSoldierNum: Int? = null,
    var l: String? = null,
    var isScout: Int? = null,
    var shieldEndTime: String? = null,
    var coordinate: String? = null,
    var nowPrice: Double? = null,
    var safeSoldierNum: Int? = null,
    var thiefUserId: String? = null,
    var thiefIncomePrice: Double? = null,
    var coverPic: String? = null,
    var haveShield: String? = null,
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
    var pitId: String? = null,
    var t: String? = null,
    var gameType: Int? = null,
    var selected: Boolean? = null
) : Serializable
