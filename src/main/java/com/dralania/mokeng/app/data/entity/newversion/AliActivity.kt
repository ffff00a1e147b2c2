/*
 * Serializable holder of a nullable color Int and a content text.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AliActivity(
    var color: Int? = null,
    var content: String? = null
) : Serializable
