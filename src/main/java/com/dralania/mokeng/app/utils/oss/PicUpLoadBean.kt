package com.dralania.mokeng.app.utils.oss

import java.io.Serializable

/**
 * One picture or video to upload: the local [picPath], the object name [serviceName] it gets in
 * the bucket (empty for a file already online), its [mediaType] (2 = video) and size.
 */
data class PicUpLoadBean(
    var picPath: String? = null,
    var serviceName: String? = null,
    var mediaType: Int = 0,
    var width: Int = 0,
    var height: Int = 0
) : Serializable
