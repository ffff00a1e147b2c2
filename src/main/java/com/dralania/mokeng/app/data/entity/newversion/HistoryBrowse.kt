package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class HistoryBrowse(
    var id: String = "",
    var type: Int? = null,
    var state: Int? = null,
    var coll: String? = null,
    var collNum: Int? = null
) : Serializable
