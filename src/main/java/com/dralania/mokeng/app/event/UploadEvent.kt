package com.dralania.mokeng.app.event

/**
 * Result of a picture upload.
 */
data class UploadEvent(
    val isSuccess: Boolean = false,
    val errorMsg: String = ""
)
