package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/** The all-results search: the section keys in their order, and each section's list. */
data class SearchAllContainer(
    var key: MutableList<String>? = null,
    var data: SearchAllData? = null
) : Serializable
