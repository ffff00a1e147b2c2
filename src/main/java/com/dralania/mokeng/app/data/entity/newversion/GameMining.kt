/*
 * Mining state: a nullable state, endTime as a Long defaulting to 0, a nullable list of gift
 * strings, and restPeople.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameMining(
    var state: Int? = null,
    var endTime: Long = 0,
    var activityTime: String? = null,
    var giftList: MutableList<String>? = null,
    var restPeople: Int = 0
) : Serializable
