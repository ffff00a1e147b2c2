/*
 * Serializable result that holds only a nullable id.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuctionNewResult(
    var id: String? = null
) : Serializable
