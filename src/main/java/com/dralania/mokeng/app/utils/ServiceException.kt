package com.dralania.mokeng.app.utils

/**
 * A refusal from the server: its envelope code and message.
 */
class ServiceException(val code: String?, val msg: String?) : RuntimeException(msg)
