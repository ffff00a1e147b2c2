/*
 * A topic: a non-null id and name, a nullable isHot, and a selected flag that starts false.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class Topic(
    var id: String = "",
    var name: String = "",
    var isHot: Int? = null,
    var selected: Boolean = false
) : Serializable
