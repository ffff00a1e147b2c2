package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class VoteOption(
    var chose: Boolean = false,
    var totalVoteNum: Int = 0,
    var isVote: Int? = null,
    var num: Int = 0,
    var name: String? = null
) : Serializable
