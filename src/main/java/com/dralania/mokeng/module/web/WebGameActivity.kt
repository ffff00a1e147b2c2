package com.dralania.mokeng.module.web

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebSettings
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.module.web.di.DaggerWebGameComponent
import com.dralania.mokeng.module.web.di.WebGameContract
import com.dralania.mokeng.module.web.di.WebGamePresenter
import kotlinx.android.synthetic.main.web_activity_game.*

/**
 * 游戏webview => h5与native交互
 */
class WebGameActivity : MySupportActivity<WebGamePresenter>(), WebGameContract.View {
    override fun updateProgress(progress: Int) {

    }


    // Nullable, so a route without KEY_URL leaves null here and the isEmpty check in initData
    // catches both null and empty.
    @JvmField
    @Autowired(name = "KEY_URL")
    var url: String ?= null

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerWebGameComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if(TextUtils.isEmpty(url)) {
            showMessage(getString(R.string.not_correct_url))
            finish()
            return
        }

        if (!url!!.startsWith("http"))
            url = "http://$url"

        commonWebview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        commonWebview.settings.javaScriptEnabled = true
        commonWebview.settings.domStorageEnabled = true
        commonWebview.settings.textZoom = 100
        // Unlike the other web screens, every http subresource is loaded even when the page itself
        // is https.
        commonWebview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        commonWebview.settings.useWideViewPort = true//设置此属性，可任意比例缩放
        commonWebview.settings.loadWithOverviewMode = true//缩放至屏幕的大小

        commonWebview.loadUrl(url!!)

        // Same rule as the back key: undo one page of history, or close the activity when there is
        // none.
        game_close.setOnClickListener {
            if (commonWebview.canGoBack()) {
                commonWebview.goBack()
            } else {
                finish()
            }
        }
        //延时3秒显示
        val anim = ObjectAnimator.ofFloat(game_close, "alpha", 0f,1f)
        // Alpha runs from 0 to 1 starting 3000 ms after initData and ending at 4000 ms; the button
        // already takes clicks while still invisible.
        anim.setStartDelay(3000)
        anim.setDuration(1000)
        anim.start()
        mPresenter?.initWeb(commonWebview)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.web_activity_game
    }

    override fun initOrientation() {
        // across=1 in the query selects landscape; any other value, or no across parameter,
        // selects portrait.
        val params = CommonUtils.getUrlParams(url)
        val across = if (params.containsKey("across"))
            params["across"] == "1"
        else
            false
        requestedOrientation = if (across) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // Consumes back only while the WebView can go back; otherwise the default handling runs.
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
}
