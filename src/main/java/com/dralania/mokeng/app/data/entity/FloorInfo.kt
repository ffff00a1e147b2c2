/*
 * A Serializable floor descriptor made of titles and Int style flags; every field is nullable
 * except proDefaultType, which defaults to 0.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class FloorInfo(
    var subTitle: String? = null,
    var title: String? = null,
    var isMore: Int? = null,
    var interfaceType: Int? = null,
    var styleType: Int? = null,
    var proDefaultType: Int = 0
) : Serializable
