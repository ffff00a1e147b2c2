/*
 * Serializable right with a lock code, title, level and intro, all nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorRight(
    var lock: Int? = null,
    var title: String? = null,
    var level: Int? = null,
    var intro: String? = null
) : Serializable
