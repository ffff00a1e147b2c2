/*
 * Serializable result of an update check: the newest version, an apk URL and a description, plus
 * flags for forced, silent or URL download that all start false.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class VersionInfo(
    var nowNewVersion: String = "",
    var isForceUpdate: Boolean = false,
    var apkUrl: String = "",
    var isUpdate: Boolean = false,
    var updateDescription: String? = null,
    var isDownloadByUrl: Boolean = false,
    var isSilentDownload: Boolean = false
) : Serializable
