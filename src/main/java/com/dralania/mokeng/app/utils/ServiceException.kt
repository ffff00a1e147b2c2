package com.dralania.mokeng.app.utils

/**
 * A refusal from the server: its envelope code and message.
 */
class ServiceException(val code: String?, message: String?) : RuntimeException(message) {
    val msg: String = message.orEmpty()
}
