/*
 * Receives callbacks from the WeChat SDK, turns them into in-app navigation, event-bus posts or
 * server share reports, and then closes itself. onCreate, onNewIntent and onActivityResult each
 * hand an intent to the IWXAPI. The API then calls onReq for messages launched from WeChat, or
 * onResp for results of calls this app made. The api field is set in onCreate and is used by every
 * later handler.
 */
package com.dralania.mokeng.wxapi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.newversion.ShareProduct
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.schedulers.Schedulers

import org.simple.eventbus.EventBus

import timber.log.Timber

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    /**
     * Filled in onCreate; callback dereferences it with !!, so it relies on onCreate having run
     * first.
     */
    private var repositoryManager: IRepositoryManager? = null

    /**
     * Lazy, so the DAO session is touched only when a product link arrives.
     */
    private val shareProductDao by lazy { DaoManager.getInstance().daoSession.shareProductDao }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (repositoryManager == null) {
            repositoryManager = ArmsUtils.obtainAppComponentFromContext(this).repositoryManager()
        }
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true)
        api.registerApp("WX_APP_ID_PLACEHOLDER")
        try {
            // handleIntent returns false for intents the SDK does not recognise; the activity has
            // nothing of its own to show, so it closes.
            if (!api.handleIntent(intent, this)) {
                Timber.d("参数不合法，未被SDK处理，退出")
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        api.handleIntent(data, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the newest delivery when this
        // instance is reused.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        when (req.type) {
            // All three request types are routed the same way by the message's extra text.
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX, ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX, ConstantsAPI.COMMAND_LAUNCH_BY_WX -> {
                if (req is ShowMessageFromWX.Req) {
                    val info: String = req.message.messageExt ?: ""
                    // For example, "dynamicdetails?id=42" opens the detail page with KEY_ID "42",
                    // the text after the last "=".
                    if (info.startsWith("dynamicdetails") && info.contains("=")) {
                        ARouter.getInstance().build("/PAGE/interaction/detail").withString("KEY_ID", info.substringAfterLast("=")).navigation()
                        finish()
                        return
                    } else if (info.startsWith("product")) {
                        val uri = Uri.parse(info)
                        val incode = uri.getQueryParameter("incode")
                        if (incode != null) {
                            shareProductDao.insertOrReplace(ShareProduct(uri.getQueryParameter("id"), incode))
                            DataHelper.setStringSF(this, "incode", incode)
                        }
                        ARouter.getInstance().build("/PAGE/prssoduct").withString("KEY_ID", uri.getQueryParameter("id")).navigation()
                        finish()
                        return
                    }
                }
                // Reached for any other extra text, or for a request that is not a
                // ShowMessageFromWX.Req.
                ARouter.getInstance().build("/PAGE/base/home").navigation()
            }
        }
        // Requests of any other type only close the activity.
        finish()
    }

    override fun onResp(baseResp: BaseResp) {
        // Any result other than ERR_OK, including a user cancel, closes without posting or
        // reporting.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish()
            return
        }

        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                val launchMiniProResp = baseResp as WXLaunchMiniProgram.Resp
                // Delivered only to subscribers registered under this tag.
                EventBus.getDefault().post(launchMiniProResp.extMsg, "TAG_WeChatMiniProgram")
                finish()
                return
            } else if (baseResp.type == ConstantsAPI.COMMAND_SENDAUTH) { // 登录
                val sendAuth = baseResp as SendAuth.Resp
                EventBus.getDefault().post(sendAuth.code, "TAG_WeChartLogin")
                finish()
                return
            }
            // Share results without a transaction have nothing to report.
            if (TextUtils.isEmpty(baseResp.transaction)) {
                finish()
                return
            }
            val transaction = baseResp.transaction
            // The transaction is read as "Prefix&id", and the id is the second segment. For
            // example, "Product&15" calls callback(2, "15"). Matching is case-sensitive, and any
            // other prefix reports nothing.
            if (transaction.startsWith("Product")) {
                val strings = transaction.split("&").toTypedArray()
                callback(2, strings[1])
            } else if (transaction.startsWith("Dynamic")) {
                val strings = transaction.split("&").toTypedArray()
                callback(1, strings[1])
            } else if (transaction.startsWith("AIDRAW")) {
                val strings = transaction.split("&").toTypedArray()
                callback(3, strings[1])
            } else if (transaction.startsWith("AIAVATAR")) {
                val strings = transaction.split("&").toTypedArray()
                callback(4, strings[1])
            }
            finish()
        }
    }

    /**
     * Sends the share report on the io scheduler and ignores the response; type is 1 for Dynamic,
     * 2 for Product, 3 for AIDRAW and 4 for AIAVATAR.
     */
    private fun callback(type: Int, id: String) {
        repositoryManager!!.obtainRetrofitService(CommonService::class.java).shareCallBack(type, id)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }
}
