/*
 * Wraps one BuyDemandDetail, which is built fresh for each instance by its default constructor, so
 * product is never null.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class TransAndSpot(
    var product: BuyDemandDetail = BuyDemandDetail()
) : Serializable
