package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameMining(
    var state: Int? = null,
    var endTime: String? = null,
    var activityTime: String? = null,
    var giftList: MutableList<String>? = null
) : Serializable
