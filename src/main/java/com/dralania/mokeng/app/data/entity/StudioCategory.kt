package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class StudioCategory(
    var select: Boolean? = null
) : Serializable
