package com.dralania.mokeng.app.event.newversion

data class SkuPicChangeEvent(
    var pic: String? = null
)
