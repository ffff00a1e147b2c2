package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class Reply(
    var replyNum: Int? = null,
    var id: String = "",
    var praiseNum: Int = 0,
    var userId: String = "",
    var smallUrls: MutableList<String>? = null,
    var userName: String? = null,
    var isPraise: Int = 0,
    var userAvatar: String? = null,
    var createTimeStamp: Long? = null,
    var content: String = "",
    var position: Int = 0,
    var userRole: Int = 0,
    var orderScore: Int? = null,
    var itemType: Int? = null,
    var level: Int? = null,
    var videoUrl: String? = null,
    var avatarFrame: String? = null,
    var isLastData: Boolean = false,
    var moreReplyCount: Int? = null,
    var isPlayAnimation: Boolean = false,
    var pName: String? = null,
    var videoSnapshot: String? = null,
    var picUrls: MutableList<String> = mutableListOf(),
    var publishTargetId: String = "",
    var hotCommend: String? = null,
    var targetReply: String? = null,
    var isInitialized: Int? = null,
    var playAnimation: String? = null
) : Serializable
