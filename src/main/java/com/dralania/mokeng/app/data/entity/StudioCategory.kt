/*
 * Serializable studio category with an id, a name and a nullable Boolean select flag.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class StudioCategory(
    var select: Boolean? = null,
    var id: String? = null,
    var name: String? = null
) : Serializable
