package com.dralania.mokeng.app.event


/**
 * Game news for level type, with an optional board coordinate "x-y".
 */
data class GameRefreshNews(
    val type: Int = 0,
    val coordinate: String? = null
)
