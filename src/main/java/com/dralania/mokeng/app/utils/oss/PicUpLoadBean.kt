package com.dralania.mokeng.app.utils.oss

import java.io.Serializable

/**
 * One file of a form to upload: the local [picPath], the object name [serviceName] it is stored
 * under (none for a path that is already remote), its [mediaType] (1 picture, 2 video) and size.
 */
class PicUpLoadBean : Serializable {
    var picPath: String? = null
    var serviceName: String? = null
    var mediaType: Int = 1
    var width: Int = 0
    var height: Int = 0
}
