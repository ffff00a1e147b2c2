package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class HistoryBrowse(
    var id: String? = null,
    var type: Int? = null,
    var state: Int? = null
) : Serializable
