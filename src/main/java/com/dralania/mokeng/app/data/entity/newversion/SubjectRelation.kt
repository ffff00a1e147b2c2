/*
 * A name and nullable counts, with price as a non-null string that defaults to empty.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class SubjectRelation(
    var name: String? = null,
    var price: String = "",
    var collNum: Int? = null,
    var avatar: String? = null
) : Serializable
