/*
 * A Serializable pairing of a nullable sort value with a selected flag that defaults to false.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class LuckTypeSingle(
    var sort: Int? = null,
    var selected: Boolean = false
) : Serializable
