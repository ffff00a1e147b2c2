package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/** The user's contacts (/userRelation/getFansAndFollows): the users it follows and its fans. */
data class ChatMemberInfo(
    var followList: MutableList<FocusInfo>? = null,
    var fansList: MutableList<FocusInfo>? = null
) : Serializable
