/*
 * One rank row: champNum and magicNum default to 0, rankNum is nullable, and it also holds an
 * avatar, a frame and a name.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class MoLiRankInfo(
    var avatarFrame: String? = null,
    var champNum: Int = 0,
    var magicNum: Int = 0,
    var rankNum: Int? = null,
    var userAvatar: String? = null,
    var userName: String? = null
) : Serializable
