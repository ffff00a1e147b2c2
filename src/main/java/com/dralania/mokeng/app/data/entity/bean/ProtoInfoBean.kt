package com.dralania.mokeng.app.data.entity.bean

import java.io.Serializable

data class ProtoInfoBean(
    var protoInfo: String? = null,
    var image: String? = null,
    var reply: String? = null,
    var trans: MutableList<String>? = null,
    var secondhand: String? = null
) : Serializable
