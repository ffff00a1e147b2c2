/*
 * Shows a URL in a full-screen JS-bridge web view, reached through the "/PAGE/base/web" route with
 * the address in KEY_URL and an optional WebShare. Dagger injects the presenter first. initData
 * then wires the header, loads the page and hands the view to the presenter. The presenter reports
 * back through the WebContract.View methods, such as updateTitle. The back arrow and the hardware
 * back key both step through the page's history before closing, and the "across" query parameter
 * picks the screen orientation.
 */
package com.dralania.mokeng.module.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebSettings
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.WebShare
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.web.di.DaggerWebComponent
import com.dralania.mokeng.module.web.di.WebContract
import com.dralania.mokeng.module.web.di.WebPresenter
import kotlinx.android.synthetic.main.web_activity.*

@Route(path = "/PAGE/base/web")
class WebActivity : MySupportActivity<WebPresenter>(), WebContract.View {
    @JvmField
    @Autowired(name = "KEY_URL")
    var url:String?=null
    // When set, the header shows a share button that opens ShareDialog with this page's url,
    // title, content and image.
    @JvmField
    @Autowired
    var shareInfo: WebShare? = null
    @JvmField
    var headerTitle: TextView? = null
    @JvmField
    var webView: BridgeWebView? = null
    // Builds the web module's Dagger component with this activity as the view, which injects
    // mPresenter before initData uses it.
    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerWebComponent //如找不到该类,请编译一下项目
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.web_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        // An empty or null URL shows an error toast and closes the activity without touching the
        // web view.
        if (!TextUtils.isEmpty(url)){
            header_left.setOnClickListener {
                when{
                    commonWebview.canGoBack() ->{
                        commonWebview.goBack()
                    }
                    else -> finish()
                }
            }
            // The share icon and its click handler are only installed when a WebShare was passed,
            // so pages without one get no share action.
            shareInfo?.let { info ->
                header_image.background = resources.getDrawable(R.mipmap.ic_share_bold)
                header_right.setOnClickListener {
                    ShareDialog.newInstance(
                            ShareInfo(System.currentTimeMillis().toString(), info.url, info.title, "Other", info.content, arrayListOf(info.image),
                                    null, null, null, null, false, false, false, false, 1)).show(supportFragmentManager,"ggggl")
                }
            }

            if (!url!!.startsWith("http")) {
                url = "http://$url"
            }
            // Caching is off, so every open fetches fresh content. A textZoom of 100 keeps the
            // page at its own font size whatever the system font scale.
            commonWebview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            commonWebview.settings.javaScriptEnabled = true
            commonWebview.settings.domStorageEnabled = true
            commonWebview.settings.textZoom = 100
            commonWebview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            commonWebview.settings.useWideViewPort = true
            commonWebview.settings.loadWithOverviewMode = true
            commonWebview.loadUrl(url!!)
            //在这里执行你想调用的js函数
            mPresenter?.initWeb(commonWebview)
        } else {
            showMessage(getString(R.string.not_correct_url))
            finish()
        }
    }

    // Landscape only when the URL has across=1; for "page?across=1" the type is 1, while
    // "across=0", any other value, or no parameter gives portrait.
    override fun initOrientation() {
        val params = CommonUtils.getUrlParams(url)
        val type = if (params.containsKey("across")){
            if (params["across"] == "1") 1 else 0
        } else 0

        requestedOrientation = if (type == 1) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /** The header's back arrow: the page's own history first, as with the back key. */
    fun back() {
        if (commonWebview.canGoBack()) commonWebview.goBack() else finish()
    }

    // Consumes the back key only while the web view has history; otherwise the default handling
    // closes the activity.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && commonWebview.canGoBack()) {
            //点击返回按钮的时候判断有没有上一页
            commonWebview.goBack() // goBack()表示返回JS的上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    // Called through WebContract.View to replace the header text, for example with the page's own
    // title.
    override fun updateTitle(title: String) {
        header_title.text = title
    }

    override fun gangUpInvite() {
    }
}
