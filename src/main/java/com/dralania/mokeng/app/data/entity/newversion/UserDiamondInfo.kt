/*
 * A diamond balance held as a string that defaults to "0" and is never null.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class UserDiamondInfo(
    var diamond: String = "0"
) : Serializable
