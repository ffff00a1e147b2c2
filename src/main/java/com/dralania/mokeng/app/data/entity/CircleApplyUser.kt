/*
 * A Serializable user entry holding a name, an avatar, message content, an id and an Int state,
 * all nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CircleApplyUser(
    var userAvatar: String? = null,
    var userName: String? = null,
    var content: String? = null,
    var id: String? = null,
    var state: Int? = null
) : Serializable
