/*
 * A diamond amount as a nullable BigDecimal, an Int rate that defaults to 0, and a text.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable
import java.math.BigDecimal

data class DiamondCash(
    var diamond: BigDecimal? = null,
    var rate: Int = 0,
    var text: String? = null
) : Serializable
