/*
 * A Serializable banner record: content and imgUrl default to empty strings and overTimeStamp to
 * 0, while the rest may be null.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BannerInfo(
    var content: String = "",
    var imgUrl: String = "",
    var type: Int = 0,
    var title: String? = null,
    var overTimeStr: String? = null,
    var filePath: String? = null,
    var overTimeStamp: Long = 0,
    var id: String? = null
) : Serializable
