package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** One benefit of the VIP (black card) membership, listed in the VIP centre's grid. */
data class Privilege(
    var name: String? = null,
    var icon: String? = null
) : Serializable
