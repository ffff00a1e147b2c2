/*
 * Nullable Int flags and counts, plus coin held as a string, all null until set.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameHomeData(
    var isSign: Int? = null,
    var userPitNum: Int? = null,
    var coin: String? = null,
    var newsRead: Int? = null
) : Serializable
