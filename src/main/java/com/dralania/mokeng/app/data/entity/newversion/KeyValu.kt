package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

/** One row of a product's parameter table (paramJson): a label and its value. */
data class KeyValu(
    var key: String? = null,
    var value: String? = null
) : Serializable
