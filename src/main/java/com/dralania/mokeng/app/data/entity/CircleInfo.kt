/*
 * A Serializable circle record: id defaults to an empty string, the admin, count and isVerify Ints
 * default to 0, and hotPics, the texts and the images may be null.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CircleInfo(
    var hotPics: MutableList<String>? = null,
    var id: String = "",
    var applyState: Int? = null,
    var name: String? = null,
    var avatar: String? = null,
    var intro: String? = null,
    var admin: Int = 0,
    var applyPersonNum: Int = 0,
    var personNum: Int = 0,
    var isVerify: Int = 0,
    var bgUrl: String? = null
) : Serializable
