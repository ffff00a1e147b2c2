/*
 * Plain data holder for an alliance expansion option, with selection flag.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class AllianceExpansion(
    val level: Int,
    val score: Int,
    val personSize: Int,
    var selected: Boolean = false
)
