/*
 * Serializable counts for a user's home page; three of them default to 0, while ownProNum and
 * commentNum may be null.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class UserHomePageNum(
    var ownProNum: Int? = null,
    var productNum: Int = 0,
    var dynamicNum: Int = 0,
    var commentNum: Int? = null,
    var proWantNum: Int = 0
) : Serializable
