package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** A product card handed to the chat screen: id, name, cover and price. */
data class Product(
    var id: String? = null,
    var name: String? = null,
    var coverPic: String? = null,
    var presentPrice: String? = null
) : Serializable
