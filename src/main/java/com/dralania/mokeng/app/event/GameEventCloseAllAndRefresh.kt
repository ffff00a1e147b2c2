package com.dralania.mokeng.app.event

data class GameEventCloseAllAndRefresh(
    var type: Int? = null,
    var dispatchResult: String? = null,
    var result: String? = null
)
