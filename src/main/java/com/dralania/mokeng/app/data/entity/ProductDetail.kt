package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ProductDetail(
    var product: String? = null,
    var sku: String? = null,
    var image: String = "",
    var boxBannerArr: MutableList<String> = mutableListOf()
) : Serializable
