package com.dralania.mokeng.module.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebSettings
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.module.web.di.DaggerWebFullComponent
import com.dralania.mokeng.module.web.di.WebFullContract
import com.dralania.mokeng.module.web.di.WebFullPresenter
import kotlinx.android.synthetic.main.web_activity_full.*
import kotlin.system.exitProcess

/**
 * 全屏webview
 */
class WebFullActivity : MySupportActivity<WebFullPresenter>(), WebFullContract.View {

    override fun updateProgress(progress: Int) {

    }

    /**
     * Builds the Dagger component from this view and the app component, then injects this activity
     * so mPresenter is set before initData uses it.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerWebFullComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    @Autowired(name = "KEY_URL")
    lateinit var url: String

    override fun initData(savedInstanceState: Bundle?) {
        // A route opened without KEY_URL leaves the lateinit field unassigned, and reading it
        // would throw, so isInitialized is checked before isEmpty.
        if (!::url.isInitialized || url.isEmpty()) {
            showMessage(getString(R.string.not_correct_url))
            finish()
            return
        }

        if (!url.startsWith("http"))
            url = "http://$url"

        // Settings are applied before loadUrl so the first load already bypasses the cache, runs
        // scripts with DOM storage, and keeps text at 100% whatever the system font size.
        commonWebview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        commonWebview.settings.javaScriptEnabled = true
        commonWebview.settings.domStorageEnabled = true
        commonWebview.settings.textZoom = 100
        commonWebview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        commonWebview.settings.useWideViewPort = true//设置此属性，可任意比例缩放
        commonWebview.settings.loadWithOverviewMode = true//缩放至屏幕的大小
        commonWebview.loadUrl(url)
        mPresenter?.initWeb(commonWebview)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.web_activity_full
    }

    override fun initOrientation() {
        val params = CommonUtils.getUrlParams(url)
        // Landscape only when the query has across=1; "?across=0", any other value or no parameter
        // gives portrait.
        val across = if (params.containsKey("across"))
            params["across"] == "1"
        else
            false
        requestedOrientation = if (across) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Set on every pause, so the first onResume after launch sends nothing but each later return
     * to the screen does.
     */
    private var needReLoad = false

    override fun onResume() {
        super.onResume()
        if (needReLoad) {
            // The page's reply to the refreshPage handler is shown as a toast.
            commonWebview.callHandler("refreshPage", "安卓请求refresh") {
                showMessage(it)
            }
            needReLoad = false
        }
    }

    override fun onPause() {
        super.onPause()
        needReLoad = true
    }


    override fun onDestroy() {
        super.onDestroy()
        // Ends the whole process with status 0 when this activity is destroyed.
        exitProcess(0)
    }

    /**
     * Back walks the WebView history while there is any; only then does the default handling run.
     */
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

    override fun killMyself() {
        super<WebFullContract.View>.killMyself()
        finish()
    }
}
