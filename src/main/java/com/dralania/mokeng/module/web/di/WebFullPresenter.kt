/*
 * Presenter for WebFullActivity. initWeb forwards the WebView's load progress to the view and
 * registers the actionJump bridge handler.
 */
package com.dralania.mokeng.module.web.di

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject

@ActivityScope
class WebFullPresenter @Inject constructor(model: WebFullContract.Model, rootView: WebFullContract.View) :
    BasePresenter<WebFullContract.Model, WebFullContract.View>(model, rootView) {

    fun initWeb(webView: WebView) {
        // Setting this client replaces any chrome client set earlier on the WebView.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mRootView.updateProgress(newProgress)
            }
        }
        registerActionJump(webView)
    }
}
