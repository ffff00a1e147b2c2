/*
 * Serializable studio row with the same ids, title, avatar and prototype counts as StudioDetail,
 * plus a nullable list of image strings in place of intro and fans.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class StudioInfo(
    var id: String? = null,
    var title: String? = null,
    var userId: String? = null,
    var protoImgArr: MutableList<String>? = null,
    var protoNum: Int? = null,
    var newProtoNum: Int? = null,
    var avatar: String? = null
) : Serializable
