package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class InviteLuckBarrage(
    var isPraise: Int? = null,
    var praiseNum: Int? = null,
    var id: String? = null,
    var type: Int? = null
) : Serializable
