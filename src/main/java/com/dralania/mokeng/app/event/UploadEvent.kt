package com.dralania.mokeng.app.event

data class UploadEvent(
    var isSuccess: Boolean? = null,
    var errorMsg: String? = null
)
