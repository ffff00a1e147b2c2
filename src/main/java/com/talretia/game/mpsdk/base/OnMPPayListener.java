package com.talretia.game.mpsdk.base;

/**
 * 支付监听
 */
public interface OnMPPayListener {

    /**
     * 支付成功时回调异步结果
     *
     * @param outTradeNo 订单信息
     */
    void onSuccess(String outTradeNo);

    /**
     * 支付失败时回调异步结果
     *
     * @param invocationStatusCode 业务结果状态码
     * @param invocationRespMsg    业务结果消息
     */
    void onFail(int invocationStatusCode, String invocationRespMsg);
}
