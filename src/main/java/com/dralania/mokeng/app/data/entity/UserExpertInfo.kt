/*
 * Serializable user row with a role, follow state and profile text; id, admin and role are never
 * null, and everything else may be.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class UserExpertInfo(
    var id: String = "",
    var admin: Int = 0,
    var role: Int = 0,
    var isFollow: Int? = null,
    var targetId: String? = null,
    var nickName: String? = null,
    var avatar: String? = null,
    var intro: String? = null,
    var roleName: String? = null
) : Serializable
