package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CommentTotal(
    var records: MutableList<String>? = null,
    var base: String? = null,
    var showReply: Int? = null
) : Serializable
