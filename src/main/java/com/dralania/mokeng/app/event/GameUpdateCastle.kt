package com.dralania.mokeng.app.event

/**
 * The castle building of type changed and should be reloaded.
 */
data class GameUpdateCastle(
    val type: Long = 0L
)
