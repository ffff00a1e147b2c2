package com.dralania.mokeng.app.event

data class SearchEvent(
    var type: Int? = null
)
