/*
 * Presenter for WebEmbedFragment. initWeb only registers the actionJump bridge handler and leaves
 * the WebView's chrome client as it is.
 */
package com.dralania.mokeng.module.web.di

import android.webkit.WebView
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.mvp.BasePresenter
import javax.inject.Inject

@ActivityScope
class WebEmbedFragmentPresenter @Inject constructor(model: WebEmbedFragmentContract.Model, rootView: WebEmbedFragmentContract.View) :
    BasePresenter<WebEmbedFragmentContract.Model, WebEmbedFragmentContract.View>(model, rootView) {

    fun initWeb(webView: WebView) {
        registerActionJump(webView)
    }
}
