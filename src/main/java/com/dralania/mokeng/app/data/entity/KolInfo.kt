/*
 * Serializable value holder for one item, where prices and release date stay strings and state and
 * stockState are plain integer codes.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class KolInfo(
    val id: String,
    val name: String,
    val avatar: String,
    val price: String,
    val discountPrice: String,
    val releaseDate: String,
    val state: Int,
    val stockState: Int
) : Serializable
