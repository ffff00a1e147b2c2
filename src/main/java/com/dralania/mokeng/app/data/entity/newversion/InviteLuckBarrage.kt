/*
 * The praise state of one barrage item: isPraise and praiseNum default to 0, and id and type are
 * nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class InviteLuckBarrage(
    var isPraise: Int = 0,
    var praiseNum: Int = 0,
    var id: String? = null,
    var type: Int? = null
) : Serializable
