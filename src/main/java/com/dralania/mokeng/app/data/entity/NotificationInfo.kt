/*
 * A Serializable notification; the JvmName accessors on isRead give Java getIsRead()/setIsRead()
 * in place of isRead()/setRead().
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class NotificationInfo(
    var title: String? = null,
    var content: String? = null,
    var createTimeStr: String? = null,
    @get:JvmName("getIsRead") @set:JvmName("setIsRead")
    var isRead: Int? = null,
    var targetAvatar: String? = null,
    var id: String? = null
) : Serializable
