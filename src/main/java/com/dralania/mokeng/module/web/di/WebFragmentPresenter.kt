package com.dralania.mokeng.module.web.di

import android.webkit.WebView
import com.dralania.mokeng.app.utils.PageUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject

@ActivityScope
class WebFragmentPresenter @Inject constructor(model: WebFragmentContract.Model, rootView: WebFragmentContract.View) :
    BasePresenter<WebFragmentContract.Model, WebFragmentContract.View>(model, rootView) {

    fun initWeb(webView: WebView) = registerActionJump(webView)
}

/**
 * Lets the page ask the app to open one of its screens: the bridge data is "action,id",
 * handled like a deep link.
 */
fun registerActionJump(webView: WebView) {
    (webView as? BridgeWebView)?.registerHandler("actionJump") { data, function ->
        val parts = data.orEmpty().split(",")
        parts[0].toIntOrNull()?.let { PageUtils.actionJump(webView.context, it, parts.getOrNull(1)) }
        function?.onCallBack("ok")
    }
}
