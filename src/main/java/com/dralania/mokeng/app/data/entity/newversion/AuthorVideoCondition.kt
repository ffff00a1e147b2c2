/*
 * Serializable condition with a nullable state, title and subtitle.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorVideoCondition(
    var state: Int? = null,
    var title: String? = null,
    var subTitle: String? = null
) : Serializable
