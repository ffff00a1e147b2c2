package com.dralania.mokeng.app.event

import com.dralania.mokeng.app.data.entity.newversion.Coordinate

/**
 * Game news for level type, with an optional board coordinate.
 */
data class GameRefreshNews(
    val type: Int = 0,
    val coordinate: Coordinate? = null
)
