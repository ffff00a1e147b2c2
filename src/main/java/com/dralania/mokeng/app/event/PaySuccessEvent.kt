package com.dralania.mokeng.app.event

data class PaySuccessEvent(
    var orderId: String? = null,
    var buyCount: Int? = null,
    var isTicket: Boolean? = null,
    var isJumpDetail: Boolean? = null
)
