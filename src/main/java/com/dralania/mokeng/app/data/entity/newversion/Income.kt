/*
 * Holds one income record with eight required fields, each a String, including suppNum and
 * suppMoney.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class Income(
    val id: String,
    val coverPic: String,
    val pName: String,
    val suppDate: String,
    val suppNum: String,
    val suppMoney:String,
    val transNum: String,
    val transProfit: String
)
