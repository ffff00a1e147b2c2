package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * The server's envelope: code "200" is success, any other code carries msg and is raised as
 * ServiceException; result holds the payload (Kotlin callers read it as result or getResult()).
 */
data class CommonResponse<T>(
    var code: String? = null,
    var msg: String? = null,
    @get:JvmName("result") var result: T? = null
) : Serializable {
    fun getResult(): T? = result
}
