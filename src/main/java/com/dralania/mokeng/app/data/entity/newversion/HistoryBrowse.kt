/*
 * One browse-history entry: id, state and collNum are non-null, and the other fields are nullable.
 */
package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

data class HistoryBrowse(
    var id: String = "",
    var type: Int? = null,
    var state: Int = 0,
    var coll: Int? = null,
    var collNum: Int = 0,
    var name: String? = null,
    var coverPic: String? = null,
    var price: Double? = null
) : Serializable
