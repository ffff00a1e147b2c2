package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class DynamicInfo(
    var id: String? = null,
    var praiseNum: Int? = null,
    var isPraise: Int? = null,
    var commentNum: Int? = null,
    var userRole: Int? = null,
    var smallUrls: MutableList<String>? = null,
    var videoHeight: Int? = null,
    var videoWidth: Int? = null,
    var videoUrl: String? = null,
    var position: Int? = null,
    var userId: String? = null,
    var picUrls: MutableList<String>? = null,
    var pId: String? = null,
    var readNum: Int? = null,
    var pName: String? = null,
    var userName: String? = null,
    var createTimeStamp: Long? = null,
    var content: String? = null,
    var userAvatar: String? = null,
    var videoSnapshot: String? = null,
    var publishTargetId: String? = null,
    var pCoverPic: String? = null
) : Serializable
