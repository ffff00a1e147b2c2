package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class VoteOption(
    var chose: Boolean = false,
    var totalVoteNum: Int = 0,
    var isVote: Int? = null,
    var num: Int = 0,
    var name: String? = null,
    var id: String = ""
) : Serializable {
    /** Whether the vote was cast, so each option shows its share (another name for chose). */
    @get:JvmName("getIsChose") @set:JvmName("setIsChose")
    var isChose: Boolean
        get() = chose
        set(value) { chose = value }
}
