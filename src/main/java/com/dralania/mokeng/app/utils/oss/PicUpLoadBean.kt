package com.dralania.mokeng.app.utils.oss

import java.io.Serializable

/** One local file to upload: its path, the object name it gets in the bucket, and its media type. */
data class PicUpLoadBean(
    var picPath: String? = null,
    var serviceName: String? = null,
    var mediaType: Int? = null
) : Serializable
