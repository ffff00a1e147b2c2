/*
 * Serializable holder of two nullable Int codes, isBand and type.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class UserBand(
    var isBand: Int? = null,
    var type: Int? = null
) : Serializable
