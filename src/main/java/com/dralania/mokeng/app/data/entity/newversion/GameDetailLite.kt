/*
 * A non-null cover picture and pit id that default to empty, and an Int l that starts at 0.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameDetailLite(
    var coverPic: String = "",
    var userPitId: String = "",
    var l: Int = 0
) : Serializable
