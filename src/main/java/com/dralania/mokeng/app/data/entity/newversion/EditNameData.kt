/*
 * Holds a nullable Int isFirst and a nullable Double price, both null until set.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class EditNameData(
    var isFirst: Int? = null,
    var price: Double? = null
) : Serializable
