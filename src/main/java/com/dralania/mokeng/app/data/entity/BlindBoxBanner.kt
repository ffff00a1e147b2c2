/*
 * A Serializable record of an id, a selection flag and a stock count defaulting to 0.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BlindBoxBanner(
    var id: String? = null,
    var isSelect: Boolean = false,
    var stock: Int = 0
) : Serializable
