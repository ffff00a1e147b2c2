package com.dralania.mokeng.app.event

data class BlindBoxEvent(
    var payComplete: String? = null
)
