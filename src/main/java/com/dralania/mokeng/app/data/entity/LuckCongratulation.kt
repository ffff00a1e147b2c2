/*
 * Serializable entry whose text fields may all be absent (null by default), while sort and weight
 * must always be supplied.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class LuckCongratulation(
    val skuProperties:String? = null,
    val skuPicture:String? = null,
    val skuName:String? = null,
    val id:String? = null,
    val remark:String? = null,
    val sort:Int,
    val weight:Int
) : Serializable
