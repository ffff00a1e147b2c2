package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class NewsInfo(
    var picUrls: MutableList<String>? = null,
    var videoUrl: String? = null,
    var content: String? = null,
    var bulletChatList: MutableList<String>? = null,
    var coverWidth: Int? = null,
    var coverHeight: Int? = null,
    var videoHeight: Int? = null,
    var videoWidth: Int? = null,
    var userName: String? = null,
    var typeName: String? = null,
    var shareText: String? = null,
    var imgUrl: String? = null,
    var isPlayAnimation: Int? = null,
    var userAvatar: String? = null,
    var videoSnapshot: String? = null,
    var protoName: String? = null,
    var protoAvatar: String? = null,
    var rule: String? = null,
    var mlsNum: Int? = null,
    var cckDoubleRole: Int? = null,
    var luckList: MutableList<String>? = null,
    var createTimeStamp: Long? = null,
    var praiseNum: Int? = null,
    var commentNum: Int? = null,
    var targetName: String? = null,
    var isPraise: Int? = null,
    var targetAvatar: String? = null,
    var stockState: Int? = null,
    var protoState: Int? = null,
    var isSuperVip: Int? = null,
    var protoPrice: Double? = null,
    var protoBoxList: MutableList<String>? = null
) : Serializable
