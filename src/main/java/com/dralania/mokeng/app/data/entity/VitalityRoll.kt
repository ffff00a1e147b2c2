/*
 * Serializable holder of a single nullable content string.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class VitalityRoll(
    var content: String? = null
) : Serializable
