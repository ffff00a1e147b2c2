package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CommentInfo(
    var position: Int? = null,
    var type: Int? = null,
    var smallUrls: MutableList<String>? = null,
    var picUrls: MutableList<String>? = null,
    var userName: String? = null,
    var createTimeStamp: Long? = null,
    var content: String? = null,
    var userAvatar: String? = null,
    var coverWidth: Int? = null,
    var id: String? = null,
    var coverHeight: Int? = null
) : Serializable
