package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class UserHomePageNum(
    var ownProNum: Int? = null,
    var productNum: Int? = null,
    var dynamicNum: Int? = null,
    var commentNum: Int? = null,
    var proWantNum: Int? = null
) : Serializable
