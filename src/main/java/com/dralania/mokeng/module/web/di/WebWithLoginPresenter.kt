/*
 * Presenter for WebWithLoginActivity. initWeb forwards both page titles and load progress to the
 * view and registers the actionJump bridge handler.
 */
package com.dralania.mokeng.module.web.di

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject

@ActivityScope
class WebWithLoginPresenter @Inject constructor(model: WebWithLoginContract.Model, rootView: WebWithLoginContract.View) :
    BasePresenter<WebWithLoginContract.Model, WebWithLoginContract.View>(model, rootView) {

    fun initWeb(webView: WebView) {
        // One chrome client carries both callbacks, since a WebView holds only one. It replaces
        // any client set earlier, and a null title arrives as an empty string.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                mRootView.updateTitle(title.orEmpty())
            }
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mRootView.updateProgress(newProgress)
            }
        }
        registerActionJump(webView)
    }
}
