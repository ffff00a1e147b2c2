/*
 * Holds only a nullable id in a Serializable data class.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class LoginInfo(
    var id: String? = null
) : Serializable
