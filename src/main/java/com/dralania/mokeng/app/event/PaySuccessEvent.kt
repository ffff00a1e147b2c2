package com.dralania.mokeng.app.event

/**
 * Payment finished for orderId; isTicket, isJumpDetail and buyCount decide which page opens next.
 */
data class PaySuccessEvent(
    val orderId: String? = null,
    val isTicket: Boolean = false,
    val isJumpDetail: Boolean = false,
    val buyCount: Int = 1,
    val skuId: String? = null
)
