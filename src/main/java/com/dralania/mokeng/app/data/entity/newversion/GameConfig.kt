/*
 * A type held as a Long plus two config strings, each defaulting to empty and never null.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameConfig(
    var type: Long = 0L,
    var trainConfig: String = "",
    var buildConfig: String = ""
) : Serializable
