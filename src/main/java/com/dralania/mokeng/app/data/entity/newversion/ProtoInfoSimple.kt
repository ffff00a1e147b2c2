/*
 * Four nullable strings that name a product, its studio and its user.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class ProtoInfoSimple(
    var id: String? = null,
    var name: String? = null,
    var studioId: String? = null,
    var userName: String? = null
) : Serializable
