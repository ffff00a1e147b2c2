/*
 * Serializable bond record similar to AuctionBond, using bondPrice and bondPayType and adding
 * bondDeduTime; every field is nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuctionBond2(
    var bondPrice: Double? = null,
    var bondPayType: Int? = null,
    var returnBondTime: String? = null,
    var pName: String? = null,
    var coverPic: String? = null,
    var payBondTime: String? = null,
    var state: Int? = null,
    var bondDeduTime: String? = null
) : Serializable
