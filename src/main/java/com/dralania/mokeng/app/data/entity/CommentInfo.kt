package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CommentInfo(
    var position: Int = 0,
    var type: Int? = null,
    var smallUrls: MutableList<String>? = null,
    var picUrls: MutableList<String> = mutableListOf(),
    var userName: String? = null,
    var createTimeStamp: Long? = null,
    var content: String? = null,
    var userAvatar: String? = null,
    var coverWidth: Int = 0,
    var id: String? = null,
    var coverHeight: Int = 0
) : Serializable
