/*
 * A Serializable agent detail record whose fields are all nullable, fansNum included.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class AgentDetail(
    var id: String? = null,
    var title: String? = null,
    var avatar: String? = null,
    var intro: String? = null,
    var fansNum: Int? = null
) : Serializable
