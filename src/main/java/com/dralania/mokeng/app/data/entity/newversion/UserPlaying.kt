/*
 * What the user is playing: a nullable name, type, id, image and play count, with content non-null
 * and empty by default.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class UserPlaying(
    var name: String? = null,
    var type: Int? = null,
    var id: String? = null,
    var content: String = "",
    var imgUrl: String? = null,
    var playNum: Int? = null
) : Serializable
