package com.dralania.mokeng.module.web.di

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import com.dralania.mokeng.app.utils.PageUtils
import javax.inject.Inject

@ActivityScope
class WebPresenter @Inject constructor(model: WebContract.Model, rootView: WebContract.View) :
    BasePresenter<WebContract.Model, WebContract.View>(model, rootView) {

    /**
     * The page's title goes to the header. The page may ask the app to open one of its screens
     * ("actionJump" with "action,id", handled like a deep link) or to invite friends ("gangUpInvite").
     */
    fun initWeb(webView: WebView) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!title.isNullOrBlank()) mRootView.updateTitle(title)
            }
        }
        (webView as? BridgeWebView)?.apply {
            registerHandler("actionJump") { data, function ->
                val parts = data.orEmpty().split(",")
                parts[0].toIntOrNull()?.let { PageUtils.actionJump(webView.context, it, parts.getOrNull(1)) }
                function?.onCallBack("ok")
            }
            registerHandler("gangUpInvite") { _, function ->
                mRootView.gangUpInvite()
                function?.onCallBack("ok")
            }
        }
    }
}
