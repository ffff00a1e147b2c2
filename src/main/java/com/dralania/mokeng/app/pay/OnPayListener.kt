package com.dralania.mokeng.app.pay

/**
 * Result of an app payment. type 0 is Alipay (9000 means paid), type 1 is WeChat (0 means paid).
 */
interface OnPayListener {
    fun onPayResult(type: Int, errCode: Int, result: String?)
}
