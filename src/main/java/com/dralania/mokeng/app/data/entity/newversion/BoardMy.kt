package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** One page of the user's own pits: the total count and the rows loaded. */
data class BoardMy(
    var total: Int? = null,
    var records: MutableList<BoardPit> = mutableListOf()
) : Serializable {

    data class BoardPit(
        var userPitId: String = "",
        var coordinate: String? = null,
        var signNum: Int? = null,
        var s: String? = null,
        var todayPrice: String? = null,
        var l: Int = 0,
        var coverPic: String = "",
        var toysPic: List<String> = emptyList(),
        var capturePrice: Double = 0.0,
        var selected: Boolean = false,
        var selectMode: Boolean = false
    ) : Serializable
}
