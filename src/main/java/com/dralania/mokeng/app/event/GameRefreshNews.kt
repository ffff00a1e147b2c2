package com.dralania.mokeng.app.event

data class GameRefreshNews(
    var type: Int? = null,
    var coordinate: String? = null
)
