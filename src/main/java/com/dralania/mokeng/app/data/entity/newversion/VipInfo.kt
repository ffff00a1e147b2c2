/*
 * Data for the VIP centre: nullable status flags, a vipPrice string that defaults to empty, the
 * end time as a string, and the privileges.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * privilegeList starts as a new empty list for each instance, so it is never null.
 */
data class VipInfo(
    var superVip: Int? = null,
    var privilegeList: MutableList<Privilege> = mutableListOf(),
    var vipPrice: String = "",
    var hkRewardSwitch: Int? = null,
    var nickName: String? = null,
    var superVipEndTime: String? = null,
    var avatar: String? = null
) : Serializable
