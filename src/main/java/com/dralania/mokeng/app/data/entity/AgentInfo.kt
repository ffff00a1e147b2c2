/*
 * A Serializable agent summary; every field is nullable, and isFollow is an Int rather than a
 * Boolean.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class AgentInfo(
    var title: String? = null,
    var avatar: String? = null,
    var userId: String? = null,
    var id: String? = null,
    var isFollow: Int? = null
) : Serializable
