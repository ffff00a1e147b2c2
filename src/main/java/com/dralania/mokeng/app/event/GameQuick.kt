package com.dralania.mokeng.app.event

/**
 * A game building of type was sped up; leftSecond > 0 means still running.
 */
data class GameQuick(
    val type: Long = 0L,
    val completeType: Int = 0,
    val leftSecond: Int = 0
)
