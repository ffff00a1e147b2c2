package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class TangramHorizontalRectangle(
    var jumpTargetId: String? = null,
    var jumpType: Int? = null,
    var id: String? = null,
    var jumpPublishTargetId: String? = null
) : Serializable
