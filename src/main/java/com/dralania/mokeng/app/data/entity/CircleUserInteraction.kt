/*
 * Holds a list of InteractionInfo records that defaults to empty, together with a nullable total.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CircleUserInteraction(
    var records: MutableList<InteractionInfo> = mutableListOf(),
    var total: Int? = null
) : Serializable
