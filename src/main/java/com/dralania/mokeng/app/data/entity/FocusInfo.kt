package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/** A user on a follow or fans list: id, nick name and avatar. */
data class FocusInfo(
    var id: String? = null,
    var nickName: String? = null,
    var avatar: String? = null
) : Serializable
