/*
 * Presenter for WebActivity. initWeb passes each received page title to the view and registers the
 * actionJump bridge handler.
 */
package com.dralania.mokeng.module.web.di

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject

@ActivityScope
class WebPresenter @Inject constructor(model: WebContract.Model, rootView: WebContract.View) :
    BasePresenter<WebContract.Model, WebContract.View>(model, rootView) {

    fun initWeb(webView: WebView) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null title reaches the view as an empty string; this client replaces any set
                // earlier.
                mRootView.updateTitle(title.orEmpty())
            }
        }
        registerActionJump(webView)
    }
}
