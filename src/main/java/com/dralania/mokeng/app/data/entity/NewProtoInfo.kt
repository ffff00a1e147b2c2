/*
 * A Serializable record of a name, a price and an avatar plus the user's name and avatar, all
 * nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class NewProtoInfo(
    var name: String? = null,
    var userName: String? = null,
    var price: Double? = null,
    var avatar: String? = null,
    var userAvatar: String? = null
) : Serializable
