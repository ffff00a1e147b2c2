/*
 * Serializable month topic with an id, empty by default, and a nullable name.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorMonthTopic(
    var id: String = "",
    var name: String? = null
) : Serializable
