package com.dralania.mokeng.app.utils

/**
 * A refusal from the server: its envelope code and message.
 */
class ServiceException(val code: String?, message: String?) : RuntimeException(message) {
    val msg: String = message.orEmpty()

    /** The refused body as it came, for callers that read it in another shape; null when none was kept. */
    var json: String? = null
}
