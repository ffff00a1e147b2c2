/*
 * One frame entry: nullable Int flags isGet and isWear, a non-null id that defaults to empty, coin
 * held as a string, and a Boolean isSelected that starts false.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class Frame(
    var isGet: Int? = null,
    var type: Int? = null,
    var isWear: Int? = null,
    var id: String = "",
    var realImg: String? = null,
    var coin: String? = null,
    var isSelected: Boolean = false
) : Serializable
