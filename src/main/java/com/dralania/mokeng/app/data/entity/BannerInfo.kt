package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BannerInfo(
    var content: String? = null,
    var imgUrl: String? = null,
    var type: Int? = null,
    var title: String? = null,
    var overTimeStr: String? = null,
    var filePath: String? = null,
    var overTimeStamp: Long? = null
) : Serializable
