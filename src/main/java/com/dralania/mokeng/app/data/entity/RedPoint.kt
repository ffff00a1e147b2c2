/*
 * Serializable holder that pairs a nullable isPoint code with a type that defaults to 0.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class RedPoint(
    var isPoint: Int? = null,
    var type: Int = 0
) : Serializable
