package com.dralania.mokeng.app.pay

import java.io.Serializable

/**
 * The signed WeChat app-pay request from /wxpay/getAppPaySign: the fields a WeChat SDK PayReq
 * takes. Only declared so far (UserService needs the type); the pay flow fills in its use.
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
