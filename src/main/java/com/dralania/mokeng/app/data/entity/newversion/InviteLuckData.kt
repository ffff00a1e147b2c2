/*
 * A rule text, two nullable Int values and a nullable list of luck strings.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class InviteLuckData(
    var rule: String? = null,
    var mlsNum: Int? = null,
    var cckDoubleRole: Int? = null,
    var luckList: MutableList<String>? = null
) : Serializable
