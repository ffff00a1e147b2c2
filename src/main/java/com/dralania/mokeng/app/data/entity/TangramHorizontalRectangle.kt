package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class TangramHorizontalRectangle(
    var jumpTargetId: String = "",
    var jumpType: Int? = null,
    var id: String = "",
    var jumpPublishTargetId: String = ""
) : Serializable
