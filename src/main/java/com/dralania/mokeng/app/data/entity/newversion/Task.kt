package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** A MoKeng-coin task of the day: done num of totalNum times, paid coin coins. */
data class Task(
    var id: String? = null,
    var title: String? = null,
    var coin: Int = 0,
    var num: Int = 0,
    var totalNum: Int = 0
) : Serializable
