/*
 * A Serializable badge record; all eight fields are nullable, and isReach and type are held as
 * Ints.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class BadgeInfo(
    var imgUrl: String? = null,
    var intro: String? = null,
    var name: String? = null,
    var isReach: Int? = null,
    var reachTime: String? = null,
    var term: String? = null,
    var termNow: String? = null,
    var type: Int? = null
) : Serializable
