/*
 * Holds a single nullable result string in a Serializable data class.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class AboutUs(
    var result: String? = null
) : Serializable
