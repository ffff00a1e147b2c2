package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** The user holding a compete stand (GameStand.nowStation) or the one who won it (GameStand.winner). */
data class GameStandUser(
    var userId: String? = null,
    var userName: String? = null,
    var userAvatar: String? = null,
    var avatarFrame: String? = null,
    var startTimeSec: Long = 0,
    var hou: Long = 0
) : Serializable
