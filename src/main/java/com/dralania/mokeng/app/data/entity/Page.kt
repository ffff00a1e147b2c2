package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/** One page of a paged list: the rows and how many there are in all. */
data class Page<T>(
    val total: Int = 0,
    val list: List<T> = emptyList()
) : Serializable
