/*
 * A name and an image URL, both nullable strings.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class Subject(
    var name: String? = null,
    var imgUrl: String? = null
) : Serializable
