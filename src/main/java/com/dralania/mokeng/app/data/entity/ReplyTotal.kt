/*
 * Serializable page of replies: the total count and the records loaded, which default to an empty
 * mutable list.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ReplyTotal(
    var total: Int = 0,
    var records: MutableList<Reply> = mutableListOf()
) : Serializable
