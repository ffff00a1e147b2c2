/*
 * Serializable product type tag with an id, a name and a selected flag starting false.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuctionProductType(
    var id: String? = null,
    var name: String? = null,
    var selected: Boolean = false
) : Serializable
