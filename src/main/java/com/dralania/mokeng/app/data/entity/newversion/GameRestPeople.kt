/*
 * Three Int head counts, safe, thief and fight, each starting at 0.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameRestPeople(
    var safe: Int = 0,
    var thief: Int = 0,
    var fight: Int = 0
) : Serializable
