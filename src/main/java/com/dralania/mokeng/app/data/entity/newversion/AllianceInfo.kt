/*
 * Serializable alliance with an id, empty by default, and a nullable intro.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AllianceInfo(
    var id: String = "",
    var intro: String? = null
) : Serializable
