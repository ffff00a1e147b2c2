package com.dralania.mokeng.app.event

import com.dralania.mokeng.app.data.entity.newversion.GameDispatchResult

/**
 * Closes the game dialogs and refreshes; result is the server text, type the action, dispatchResult the dispatch outcome if any.
 */
data class GameEventCloseAllAndRefresh(
    val result: String = "",
    val type: Int = 0,
    val dispatchResult: GameDispatchResult? = null
)
