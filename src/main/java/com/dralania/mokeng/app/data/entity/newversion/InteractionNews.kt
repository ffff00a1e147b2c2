/*
 * Immutable record holding the list-level fields of one interaction news item.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class InteractionNews(
    val id: String,
    val title: String,
    val coverPic: String,
    val plat: String,
    val createTime: String
)
