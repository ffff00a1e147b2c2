/*
 * Serializable alliance member with a nullable role, user fields and a selected flag that starts
 * false.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AllianceMember(
    var role: Int? = null,
    var selected: Boolean = false,
    var userId: String = "",
    var userName: String? = null,
    var userAvatar: String? = null
) : Serializable
