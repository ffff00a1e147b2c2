package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/** The geocoder's answer for a "latitude,longitude": its status and the place's address parts (read-only, so callers' null checks hold). */
data class BaiDu(
    val result: Result? = null,
    val status: String? = null
) : Serializable {
    data class Result(val addressComponent: AddressComponent? = null) : Serializable

    data class AddressComponent(
        val province: String? = null,
        val city: String? = null,
        val district: String? = null
    ) : Serializable
}
