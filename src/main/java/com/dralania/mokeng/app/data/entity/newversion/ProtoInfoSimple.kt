package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class ProtoInfoSimple(
    var name: String? = null,
    var id: String? = null,
    var userName: String? = null,
    var studioId: String? = null
) : Serializable
