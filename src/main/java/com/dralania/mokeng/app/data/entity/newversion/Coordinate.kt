/*
 * A point whose x and y are nullable strings, not numbers.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class Coordinate(
    var x: String? = null,
    var y: String? = null
) : Serializable
