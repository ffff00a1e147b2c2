/*
 * Nullable protoId and inCode strings, both null by default.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class ShareProduct(
    var protoId: String? = null,
    var inCode: String? = null
) : Serializable
