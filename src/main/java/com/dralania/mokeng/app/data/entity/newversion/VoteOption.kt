package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class VoteOption(
    var chose: String? = null,
    var totalVoteNum: Int? = null,
    var isVote: Int? = null,
    var num: Int? = null,
    var name: String? = null
) : Serializable
