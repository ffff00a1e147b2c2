package com.dralania.mokeng.app.event

data class LoginEvent(
    var isSuccess: Boolean? = null,
    var userInfo: String? = null
)
