/*
 * Nullable strings for one download: its URL, image, intro and name, all null by default.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class DownloadInfo(
    var downloadUrl: String? = null,
    var img: String? = null,
    var intro: String? = null,
    var name: String? = null
) : Serializable
