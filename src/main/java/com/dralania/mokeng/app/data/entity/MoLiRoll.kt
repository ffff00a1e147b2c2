/*
 * A Serializable pair of a nullable text and a nullable user avatar.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class MoLiRoll(
    var text: String? = null,
    var userAvatar: String? = null
) : Serializable
