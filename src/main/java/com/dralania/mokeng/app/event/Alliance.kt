package com.dralania.mokeng.app.event

data class Alliance(
    var intro: String? = null
)
