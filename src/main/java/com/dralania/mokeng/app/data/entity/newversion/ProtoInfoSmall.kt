/*
 * A small product card: the non-null id, name and price default to empty and collNum to 0, while
 * coverPic and avatar are nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class ProtoInfoSmall(
    var id: String = "",
    var coverPic: String? = null,
    var name: String = "",
    var price: String = "",
    var collNum: Int = 0,
    var avatar: String? = null
) : Serializable
