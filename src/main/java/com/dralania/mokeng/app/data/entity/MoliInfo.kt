/*
 * Data holder whose properties are all vals, covering display fields, cover size, counts, price
 * text and images; protoId is optional and defaults to null.
 */
package com.dralania.mokeng.app.data.entity


data class MoliInfo(
    val id: String,
    val name: String,
    val avatar: String,
    val coverHeight: Int,
    val coverWidth: Int,
    val state: Int,
    val userNum: Int,
    val price: String,
    val intro: String,
    val imgList: List<Image>,
    val protoId: String? = null
)
