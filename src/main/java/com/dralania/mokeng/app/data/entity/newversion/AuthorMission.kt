/*
 * Serializable mission with an action code defaulting to 0, plus a parameter, name, intro and
 * button text.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class AuthorMission(
    var action: Int = 0,
    var param: String? = null,
    var name: String? = null,
    var intro: String? = null,
    var btnText: String? = null
) : Serializable
