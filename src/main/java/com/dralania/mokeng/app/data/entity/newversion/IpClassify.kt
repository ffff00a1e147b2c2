/*
 * One classify entry: a nullable jumpType, name, id and image URL.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class IpClassify(
    var jumpType: Int? = null,
    var name: String? = null,
    var id: String? = null,
    var imgUrl: String? = null
) : Serializable
