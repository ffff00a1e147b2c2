package com.dralania.mokeng.module.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebSettings
import android.widget.TextView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.module.web.di.DaggerWebWithLoginComponent
import com.dralania.mokeng.module.web.di.WebWithLoginContract
import com.dralania.mokeng.module.web.di.WebWithLoginPresenter
import kotlinx.android.synthetic.main.web_activity.*

class WebWithLoginActivity : MySupportActivity<WebWithLoginPresenter>(), WebWithLoginContract.View {
    override fun updateProgress(progress: Int) {

    }

    // Injects this activity from a component built with this view and the app component, which
    // gives mPresenter its value.
    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerWebWithLoginComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    @JvmField
    var url: String? = null
    @JvmField
    var headerTitle: TextView? = null
    @JvmField
    var webView: BridgeWebView? = null

    override fun initData(savedInstanceState: Bundle?) {
        // TextUtils.isEmpty treats null and "" alike, so both end in a toast and finish before any
        // view is touched.
        if (TextUtils.isEmpty(url)) {
            showMessage(getString(R.string.not_correct_url))
            finish()
            return
        }

        // Same rule as back() and the back key: one step back in page history, or close when there
        // is none.
        header_left.setOnClickListener {
            if (commonWebview.canGoBack()) {
                commonWebview.goBack()
            } else {
                finish()
            }
        }

        if (!url!!.startsWith("http"))
            url = "http://$url"

        commonWebview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        commonWebview.settings.javaScriptEnabled = true
        commonWebview.settings.domStorageEnabled = true
        commonWebview.settings.textZoom = 100
        // Compatibility mode lets an https page load only some http subresources, unlike the
        // always-allow mode of the game screen.
        commonWebview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        commonWebview.settings.useWideViewPort = true//设置此属性，可任意比例缩放
        commonWebview.settings.loadWithOverviewMode = true//缩放至屏幕的大小

        // All settings above are in place before this first load, and the presenter receives the
        // WebView only after loading has started.
        commonWebview.loadUrl(url!!)
        mPresenter?.initWeb(commonWebview)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.web_activity
    }

    override fun initOrientation() {
        val params = CommonUtils.getUrlParams(url)
        // "?across=1" gives landscape; any other value, or no across parameter, gives portrait.
        val across = if (params.containsKey("across"))
            params["across"] == "1"
        else
            false
        requestedOrientation = if (across) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }


    /** The header's back arrow: the page's own history first, as with the back key. */
    fun back() {
        if (commonWebview.canGoBack()) commonWebview.goBack() else finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
            if (keyCode == KeyEvent.KEYCODE_BACK && commonWebview.canGoBack()) {
                commonWebview.goBack() //后退
                true
            } else {
                super.onKeyDown(keyCode, event)
            }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    override fun updateTitle(title: String) {
        // Checks the synthetic header_title lookup for null before setting the title text.
        if (header_title != null) {
            header_title.text = title
        }
    }

}
