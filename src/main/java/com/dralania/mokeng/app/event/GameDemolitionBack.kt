package com.dralania.mokeng.app.event

import java.io.Serializable

/**
 * Units returned from a game building of type; count is shown in the result dialog.
 */
data class GameDemolitionBack(
    val type: Long = 0L,
    val count: String = ""
) : Serializable
