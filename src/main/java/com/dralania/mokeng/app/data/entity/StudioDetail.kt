/*
 * Serializable data holder for a studio's id, owner, title, avatar, intro and three counts, with
 * every field nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class StudioDetail(
    var id: String? = null,
    var userId: String? = null,
    var title: String? = null,
    var avatar: String? = null,
    var intro: String? = null,
    var protoNum: Int? = null,
    var newProtoNum: Int? = null,
    var fansNum: Int? = null
) : Serializable
