/*
 * Serializable core counts held as nullable strings rather than numbers, so they must be parsed
 * before any arithmetic.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorDataCore(
    var readNum: String? = null,
    var praiseNum: String? = null,
    var replyNum: String? = null,
    var fansNum: String? = null
) : Serializable
