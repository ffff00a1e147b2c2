/*
 * A vote: an optionList of VoteOption that starts empty and is not shared, a total count, a
 * nullable isVote and a non-null id.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class Vote(
    var optionList: MutableList<VoteOption> = mutableListOf(),
    var totalVoteNum: Int = 0,
    var isVote: Int? = null,
    var id: String = "",
    var name: String? = null
) : Serializable
