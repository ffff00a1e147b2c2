/*
 * Serializable hot topic with its dynamics, name, counts and id; dynamicList and id are never
 * null.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorHotTopic(
    var dynamicList: MutableList<com.dralania.mokeng.app.data.entity.InteractionInfo> = mutableListOf(),
    var name: String? = null,
    var hotNum: Int? = null,
    var num: Int? = null,
    var id: String = ""
) : Serializable
