/*
 * One compete stand: the current holder and the winner as GameStandUser, a time in Long seconds,
 * counts, a gift list and tips.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/**
 * The default GameStandUser() runs for each new stand, so nowStation and winner are never null and
 * are never shared between instances.
 */
data class GameStand(
    var pitId: String = "",
    var nowStation: GameStandUser = GameStandUser(),
    var winner: GameStandUser = GameStandUser(),
    var winSec: Long = 0,
    var state: Int? = null,
    var restPeople: Int = 0,
    var soldierNum: Int = 0,
    var isScout: Int = 0,
    var prize: String? = null,
    var giftList: MutableList<String>? = null,
    var tips: String? = null,
    var activityEndTime: Long = 0
) : Serializable
