/*
 * A Serializable image reference: a nullable url plus a cover width and height that default to 0.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class Image(
    var url: String? = null,
    var coverWidth: Int = 0,
    var coverHeight: Int = 0
) : Serializable
