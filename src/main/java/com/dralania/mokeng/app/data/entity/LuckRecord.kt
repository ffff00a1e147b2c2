/*
 * A Serializable record line holding a timestamp and a minute string, target and user names, a
 * child type and SKU properties, all nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class LuckRecord(
    var createTimeStamp: Long? = null,
    var targetName: String? = null,
    var childType: Int? = null,
    var createTimeMinStr: String? = null,
    var userName: String? = null,
    var skuProperties: String? = null
) : Serializable
