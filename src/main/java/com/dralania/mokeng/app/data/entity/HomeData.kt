package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/**
 * One of the store tab's top tabs: type 1/2 is a web page (content is its URL), 4 the blind-box
 * page, 7 the prototype page, any other a page of floors.
 */
data class HomeData(
    val id: String? = null,
    val name: String = "",
    val type: Int = 0,
    val content: String = "",
    val floorList: ArrayList<FloorInfo>? = null
) : Serializable
