/*
 * Hosts a web page inside a fragment, using the URL and optional "width-height" size that
 * newInstance puts in its arguments. initData resizes the root to the ratio, switches on scripts,
 * storage, zoom and mixed content, and blocks in-page navigation. A tapped link opens in the full
 * web activity instead of inside the fragment. After loading, the web view goes to the presenter
 * through initWeb, and refreshLayout can later scroll it back to the top.
 */
package com.dralania.mokeng.module.web

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.web.di.DaggerWebFragmentComponent
import com.dralania.mokeng.module.web.di.WebFragmentContract
import com.dralania.mokeng.module.web.di.WebFragmentPresenter
import kotlinx.android.synthetic.main.web_fragment.view.*

class WebFragment : MySupportFragment<WebFragmentPresenter>(), WebFragmentContract.View {

    // "width-height" string from KEY_OTHER that sets the root's height ratio.
    var size: String? = null
    var url: String? = null

    // Dagger injects mPresenter here with this fragment as the view, so initData can pass the web
    // view to it.
    override fun setupFragmentComponent(appComponent: AppComponent) {
        super.setupFragmentComponent(appComponent)
        DaggerWebFragmentComponent //如找不到该类,请编译一下项目
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.web_fragment, container, false)
    }

    // Both values come from the arguments that newInstance sets. With an empty URL the fragment
    // only shows a toast.
    override fun initData(savedInstanceState: Bundle?) {
        url = requireArguments().getString("KEY_URL")
        size = requireArguments().getString("KEY_OTHER")

        if (!TextUtils.isEmpty(url)){
            // size 形如 "宽-高"，按 375dp 宽度等比计算高度
            size?.let {
                val splits = it.split("-")
                // Example: "375-200" gives 375*200/375 = 200, so the height is dp2px(200). If
                // either side is not above zero, the height stays as laid out.
                if (splits[0].toInt() > 0 && splits[1].toInt() > 0) {
                    val params = view!!.commonWebviewRoot.layoutParams
                    params.height = dp2px(((375*splits[1].toFloat() / splits[0].toFloat())))
                    view!!.commonWebviewRoot.layoutParams = params
                }
            }
            view!!.commonWebview.settings.javaScriptEnabled = true
            view!!.commonWebview.settings.domStorageEnabled = true
            view!!.commonWebview.settings.mediaPlaybackRequiresUserGesture = true
            view!!.commonWebview.settings.allowFileAccess = true
            // 设置可以支持缩放
            view!!.commonWebview.settings.setSupportZoom(true)
            // A textZoom of 100 ignores the system font scale. SINGLE_COLUMN lays content out to
            // the view width.
            view!!.commonWebview.settings.textZoom = 100
            view!!.commonWebview.settings.javaScriptCanOpenWindowsAutomatically = true
            view!!.commonWebview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            view!!.commonWebview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Every navigation is cancelled by returning true. Only a tap on a link
            // (SRC_ANCHOR_TYPE) is forwarded, opening that URL in WebActivity, so the fragment
            // keeps showing its first page.
            view!!.commonWebview.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val hitTestResult = view.hitTestResult
                    if (hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", url).navigation()
                    }
                    return true
                }
            }
            view!!.commonWebview.loadUrl(url!!)
            //在这里执行你想调用的js函数
            mPresenter?.initWeb(view!!.commonWebview)
        } else {
            showMessage(getString(R.string.not_correct_url))
        }
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun launchActivity(intent: Intent) {
        startActivity(intent)
    }


    companion object {
        /**
         * fragment初始化方法
         */
        fun newInstance(url: String, size: String? = null): WebFragment {
            val fragment = WebFragment()
            fragment.arguments = bundleOf("KEY_URL" to url,"KEY_OTHER" to size)
            return fragment
        }
    }

    // Resets the scroll position to the top. The page is not reloaded.
    fun refreshLayout() {
        view!!.commonWebview.scrollY = 0
    }
}
