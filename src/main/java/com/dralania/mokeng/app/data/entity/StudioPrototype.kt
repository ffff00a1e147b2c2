/*
 * Serializable data holder for a prototype listed under a studio, with its price, release date and
 * owner fields, all nullable.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class StudioPrototype(
    var name: String? = null,
    var id: String? = null,
    var userName: String? = null,
    var price: Double? = null,
    var avatar: String? = null,
    var userId: String? = null,
    var releaseDate: String? = null,
    var userAvatar: String? = null
) : Serializable
