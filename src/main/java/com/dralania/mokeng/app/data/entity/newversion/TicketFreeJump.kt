/*
 * action is a non-null Int starting at 0, while param, the alert flag and the alert text are
 * nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class TicketFreeJump(
    var action: Int = 0,
    var param: String? = null,
    var isAlert: Int? = null,
    var alertText: String? = null
) : Serializable
