/*
 * Receives WeChat payment results. onCreate builds an IWXAPI and passes the launching intent to it
 * with this activity as handler. The SDK then calls onResp, which reports a result code to
 * WeChatPayEntry and closes the activity. onNewIntent reuses the api created in onCreate.
 */
package com.dralania.mokeng.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this as Context, "WECHAT_APP_ID_PLACEHOLDER")
        api!!.handleIntent(intent, this as IWXAPIEventHandler)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return the new one.
        setIntent(intent)
        api!!.handleIntent(intent, this as IWXAPIEventHandler)
    }

    //当请求的返回值触发时执行
    override fun onResp(baseResp: BaseResp) {
        // Success becomes 0, user cancel -2 and ERR_COMM -1; any other code reports nothing,
        // though the activity still finishes.
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> WeChatPayEntry.getInstance().notifyResult(0, "")
            BaseResp.ErrCode.ERR_USER_CANCEL -> WeChatPayEntry.getInstance().notifyResult(-2, "")
            BaseResp.ErrCode.ERR_COMM -> WeChatPayEntry.getInstance().notifyResult(-1, "")
        }
        finish()
    }

    override fun onReq(baseReq: BaseReq) {

    }
}
