package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class WebShare(
    var content: String = "",
    var image: String = "",
    var title: String = "",
    var url: String = ""
) : Serializable
