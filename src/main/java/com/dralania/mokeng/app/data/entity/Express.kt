/*
 * A Serializable shipping option with a nullable type and price, and money defaulting to 0.0.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class Express(
    var expressType: Int? = null,
    var expressPrice: Double? = null,
    var money: Double = 0.0
) : Serializable
