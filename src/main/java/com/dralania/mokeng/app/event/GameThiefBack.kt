package com.dralania.mokeng.app.event

/**
 * Thieves returned with money; count is the number of thieves.
 */
data class GameThiefBack(
    val money: String = "",
    val count: String = ""
)
