package com.dralania.mokeng.app.pay

import java.io.Serializable

/**
 * The signed WeChat app-pay request from /wxpay/getAppPaySign: the fields a WeChat SDK PayReq
 * takes.
 */
data class WeChatPayModel(
    var appid: String? = null,
    var partnerid: String? = null,
    var prepayid: String? = null,
    @com.google.gson.annotations.SerializedName("package") var packageValue: String? = null,
    var noncestr: String? = null,
    var timestamp: String? = null,
    var sign: String? = null
) : Serializable
