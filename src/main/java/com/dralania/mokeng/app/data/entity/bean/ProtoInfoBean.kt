package com.dralania.mokeng.app.data.entity.bean

import java.io.Serializable

data class ProtoInfoBean(
    var protoInfo: String? = null,
    var image: String = "",
    var reply: String = "",
    var trans: MutableList<String> = mutableListOf(),
    var secondhand: String? = null
) : Serializable
