package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** A product card sent to a chat (id, name, cover, price). */
data class Product(
    var id: String? = null,
    var name: String? = null,
    var coverPic: String? = null,
    var price: String? = null
) : Serializable
