/*
 * Serializable message in an alliance discussion, with author, content, image, state and a
 * creation timestamp, all nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AllianceDiscussion(
    var imgUrl: String? = null,
    var state: Int? = null,
    var content: String? = null,
    var userName: String? = null,
    var createTimestamp: Long? = null,
    var userId: String? = null,
    var userAvatar: String? = null
) : Serializable
