/*
 * Two nullable fields, a count held as a string and an amount held as a Double, both null until
 * set.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class CardRecoverTips(
    var num: String? = null,
    var money: Double? = null
) : Serializable
