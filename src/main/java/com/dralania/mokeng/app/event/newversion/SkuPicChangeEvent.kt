package com.dralania.mokeng.app.event.newversion

/**
 * The selected sku picture changed.
 */
data class SkuPicChangeEvent(
    val pic: String? = null
)
