/*
 * A store item whose fields are all nullable, with price held as a string.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class GameStore(
    var intro: String? = null,
    var price: String? = null,
    var myNum: Int? = null,
    var img: String? = null,
    var id: String? = null
) : Serializable
