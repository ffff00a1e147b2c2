package com.dralania.mokeng.app.data.entity

import com.dralania.mokeng.app.data.entity.newversion.AllianceInfo
import java.io.Serializable

/**
 * The logged-in or viewed user. Also the greenDAO row of UserInfoDao: the constructor parameters
 * are in the table's column order (UserInfoDao.readEntity calls it positionally), int columns are
 * non-null Int, nullable columns nullable. The is* flags keep Java accessors getIsX/setIsX, which
 * the DAO calls. union (the user's alliance) is not stored in the table.
 */
data class UserInfo(
    var address: String? = null,
    var avatar: String? = null,
    var flag: Int = 0,
    var gender: Int? = null,
    var id: String? = null,
    var mobile: String? = null,
    var nickName: String? = null,
    var pushSwitch: Int = 0,
    var role: Int = 0,
    var targetId: String? = null,
    var birthday: String? = null,
    var intro: String? = null,
    var followNum: Int = 0,
    var fansNum: Int = 0,
    @get:JvmName("getIsFollow") @set:JvmName("setIsFollow") var isFollow: Int = 0,
    var token: String? = null,
    var ryToken: String? = null,
    var uniqueId: String? = null,
    @get:JvmName("getIsBand") @set:JvmName("setIsBand") var isBand: Int = 0,
    var inviteCode: String? = null,
    var medalUrls: MutableList<String>? = null,
    var vipLevel: Int = 0,
    var vipScore: Int = 0,
    var useVipScore: Int = 0,
    var bgPicUrl: String? = null,
    var admin: Int = 0,
    var superVip: Int = 0,
    var avatarFrame: String? = null,
    var money: Double = 0.0,
    var account: Double? = null,
    var mokengCoin: Int = 0,
    var homeSecret: Int = 0,
    @get:JvmName("getIsRegister") @set:JvmName("setIsRegister") var isRegister: Int = 0,
    var diamond: Double? = null,
    @get:JvmName("getIsBandAuth") @set:JvmName("setIsBandAuth") var isBandAuth: Int = 0,
    var oqNum: Double? = null,
    var kolList: MutableList<KolInfo>? = null
) : Serializable {
    var union: AllianceInfo? = null

    /**
     * What the login answer asks the app to do next: state 1/4 shows content, 2 also opens the
     * lottery page, 3 hands content to the help page.
     */
    var attach: Attach? = null

    data class Attach(val state: Int = 0, val content: String = "") : Serializable
}
