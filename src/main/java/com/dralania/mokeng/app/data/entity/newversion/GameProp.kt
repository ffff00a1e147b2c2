/*
 * A game prop: myNum is a non-null Int starting at 0, price is kept as a string, and id may be
 * null.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameProp(
    var myNum: Int = 0,
    var id: String? = null,
    var price: String? = null,
    var intro: String? = null,
    var smallImg: String? = null,
    var action: String? = null
) : Serializable
