/*
 * A Serializable notification entry naming the operating user (id, name, avatar) and holding the
 * target's avatar and content and an Int type; every field is nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class NotificationDynamicInfo(
    var type: Int? = null,
    var targetAvatar: String? = null,
    var operUserId: String? = null,
    var operUserName: String? = null,
    var createTimeStr: String? = null,
    var content: String? = null,
    var operUserAvatar: String? = null,
    var targetContent: String? = null
) : Serializable
