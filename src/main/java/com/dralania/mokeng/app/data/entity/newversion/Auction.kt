/*
 * Serializable auction row with cover size, name, cover, times, state and current price; only
 * nowPrice, endTime and startTime may be null.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class Auction(
    var coverHeight: Int = 0,
    var coverWidth: Int = 0,
    var nowPrice: Double? = null,
    var name: String = "",
    var coverPic: String = "",
    var endTime: String? = null,
    var id: String = "",
    var startTime: String? = null,
    var state: Int = 0
) : Serializable
