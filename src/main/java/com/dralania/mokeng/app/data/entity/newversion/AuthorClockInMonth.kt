/*
 * Pairs a date string with an integer isTopic value.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class AuthorClockInMonth(
    val date: String,
    val isTopic:Int
)
