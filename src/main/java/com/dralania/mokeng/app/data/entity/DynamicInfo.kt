/*
 * A Serializable post record with counters, media sizes and p-prefixed product fields; id, userId
 * and publishTargetId default to empty strings.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * The JvmName annotations make Java see getIsPraise()/setIsPraise() in place of Kotlin's default
 * isPraise()/setPraise() for an is-prefixed property; the counters and video sizes default to 0.
 */
data class DynamicInfo(
    var id: String = "",
    var praiseNum: Int = 0,
    @get:JvmName("getIsPraise") @set:JvmName("setIsPraise") var isPraise: Int? = null,
    var commentNum: Int = 0,
    var userRole: Int? = null,
    var smallUrls: MutableList<String>? = null,
    var videoHeight: Int = 0,
    var videoWidth: Int = 0,
    var videoUrl: String? = null,
    var position: Int = 0,
    var userId: String = "",
    var picUrls: MutableList<String>? = null,
    var pId: String? = null,
    var readNum: Int? = null,
    var pName: String? = null,
    var userName: String? = null,
    var createTimeStamp: Long? = null,
    var content: String? = null,
    var userAvatar: String? = null,
    var videoSnapshot: String? = null,
    var publishTargetId: String = "",
    var pCoverPic: String? = null
) : Serializable
