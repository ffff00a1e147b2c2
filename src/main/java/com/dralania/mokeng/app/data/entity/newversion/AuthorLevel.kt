/*
 * Serializable author level where progress defaults to 0 and upgradeText to empty; the other
 * fields are nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorLevel(
    var current: Int? = null,
    var level: Int? = null,
    var rightsNum: Int? = null,
    var upgradeText: String = "",
    var progress: Int = 0
) : Serializable
