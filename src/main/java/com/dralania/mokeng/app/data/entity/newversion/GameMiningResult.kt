/*
 * The image, name and nullable num of one mining result.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameMiningResult(
    var img: String? = null,
    var name: String? = null,
    var num: Int? = null
) : Serializable
