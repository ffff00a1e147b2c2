package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class Vote(
    var optionList: MutableList<String>? = null,
    var totalVoteNum: Int? = null,
    var isVote: Int? = null
) : Serializable
