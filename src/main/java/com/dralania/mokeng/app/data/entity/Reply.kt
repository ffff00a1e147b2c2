package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class Reply(
    var replyNum: Int? = null,
    var id: String? = null,
    var praiseNum: Int? = null,
    var userId: String? = null,
    var smallUrls: MutableList<String>? = null,
    var userName: String? = null,
    var isPraise: Int? = null,
    var userAvatar: String? = null,
    var createTimeStamp: Long? = null,
    var content: String? = null,
    var position: Int? = null,
    var userRole: Int? = null,
    var orderScore: Int? = null,
    var itemType: Int? = null,
    var level: Int? = null,
    var videoUrl: String? = null,
    var avatarFrame: String? = null,
    var isLastData: Int? = null,
    var moreReplyCount: Int? = null,
    var isPlayAnimation: Int? = null,
    var pName: String? = null,
    var videoSnapshot: String? = null,
    var picUrls: MutableList<String>? = null,
    var publishTargetId: String? = null,
    var hotCommend: String? = null,
    var targetReply: String? = null,
    var isInitialized: Int? = null
) : Serializable
