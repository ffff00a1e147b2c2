package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class VersionInfo(
    var nowNewVersion: String? = null,
    var isForceUpdate: Int? = null,
    var apkUrl: String? = null,
    var isUpdate: Int? = null,
    var updateDescription: String? = null,
    var isDownloadByUrl: Int? = null,
    var isSilentDownload: Int? = null
) : Serializable
