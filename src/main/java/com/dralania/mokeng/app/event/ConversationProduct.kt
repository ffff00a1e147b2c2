package com.dralania.mokeng.app.event

import java.io.Serializable

/**
 * Product attached to a chat: id, title, price, cover picture and product type.
 */
data class ConversationProduct(
    val id: String? = null,
    val title: String? = null,
    val price: Double? = null,
    val cover: String? = null,
    val type: Int = 0
) : Serializable
