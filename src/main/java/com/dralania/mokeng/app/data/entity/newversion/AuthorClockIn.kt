/*
 * Holds a check-in streak, a monthly count, intro text, a total amount and per-entry money states.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class AuthorClockIn(
    val lxNum: Int,  //连续签到多少天了
    val monthDayNum: Int, //已签到多少天
    val intro: String,
    val totalMoney: String,
    val moneyList: List<AuthorClockInMoney>
) {
    /**
     * Each entry pairs a money string with an integer state.
     */
    data class AuthorClockInMoney(
        val money: String,
        val state: Int,
    )
}
