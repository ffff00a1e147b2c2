/*
 * Shows one news item fetched by id. The detail request fills the source logo, name, vote counts
 * and vote states, and renders the returned HTML in a WebView. Two vote buttons send a choice
 * through the same service and then change the on-screen counts locally instead of reloading.
 * mNewsDetail gates both vote handlers, which do nothing until the detail request has succeeded.
 * The WebView moves full-screen video into a separate container and routes link taps to another
 * page.
 */
package com.dralania.mokeng.module.interaction

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.InteractionNewsDetail
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.interaction_news.*

class InteractionNewsActivity: MySupportActivity<IPresenter>() {

    // Must be set before initData runs. The injector in this package sets it from the KEY_ID extra
    // and leaves it uninitialized when that extra is missing.
    lateinit var id: String

    // Stays null until the detail response arrives. The vote handlers treat null as not loaded yet
    // and ignore taps.
    private var mNewsDetail: InteractionNewsDetail? = null

    override fun initData(savedInstanceState: Bundle?) {
        // An unset id and an empty id both reach the else branch, which shows a toast and closes
        // the screen without sending any request.
        if (this::id.isInitialized && id.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
            findViewById<TextView>(R.id.header_title).text = "资讯详情"

            interaction_news_cha_click.setOnClickListener {
                if (mNewsDetail == null) return@setOnClickListener
                // A button that is already selected ignores further taps, so the same vote is
                // never sent twice. Only a tap on the other button reaches the server.
                if (interaction_news_cha.isSelected) return@setOnClickListener
                // A missing UserInfo entry in the keep cache counts as logged out, so the login
                // flow starts and no request is sent.
                val userInfo = cache[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return@setOnClickListener
                }
                // This button sends type 0 and the other sends 1. The subscription is tied to the
                // activity lifecycle, so a late response is not delivered after the screen is
                // gone.
                repositoryManager.obtainRetrofitService(TopicService::class.java)
                        .dynamicNewsPraise(id, 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                            override fun onNext(t: Any) {
                                super.onNext(t)
                                interaction_news_cha.isSelected = true
                                // The counts are read back from the TextViews, which hold plain
                                // integers written by the detail load. Example: oppose shows 2 and
                                // support shows 5, with support selected. A success here gives
                                // oppose 3 and support 4, with only oppose selected.
                                interaction_news_cha_num.text = (interaction_news_cha_num.text.toString().toInt() + 1).toString()
                                if (interaction_news_zan.isSelected) {
                                    interaction_news_zan.isSelected = false
                                    interaction_news_zan_num.text = (interaction_news_zan_num.text.toString().toInt() - 1).toString()
                                }
                            }
                        })
            }

            interaction_news_zan_click.setOnClickListener {
                if (mNewsDetail == null) return@setOnClickListener
                if (interaction_news_zan.isSelected) return@setOnClickListener
                val userInfo = cache[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return@setOnClickListener
                }
                // Mirrors the other handler but sends type 1. On success this button becomes
                // selected, and if the opposite one was selected, its count drops by one.
                repositoryManager.obtainRetrofitService(TopicService::class.java)
                        .dynamicNewsPraise(id, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                            override fun onNext(t: Any) {
                                super.onNext(t)
                                interaction_news_zan.isSelected = true
                                interaction_news_zan_num.text = (interaction_news_zan_num.text.toString().toInt() + 1).toString()
                                if (interaction_news_cha.isSelected) {
                                    interaction_news_cha.isSelected = false
                                    interaction_news_cha_num.text = (interaction_news_cha_num.text.toString().toInt() - 1).toString()
                                }
                            }
                        })
            }

            article_webview.run {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // Lets embedded media start playing without a tap.
                settings.mediaPlaybackRequiresUserGesture = false
                settings.allowFileAccess = true                         //启用或禁止WebView访问文件数据
                settings.setSupportZoom(true) //支持缩放
                settings.textZoom = 100 // 字体缩放比例
                settings.javaScriptCanOpenWindowsAutomatically = true   //支持通过JS打开新窗口
                settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN           // 支持内容重新布局
                // Loads http resources inside the page whatever the scheme of the page itself.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                settings.domStorageEnabled = true           // 开启 DOM storage API 功能
                webChromeClient = object : WebChromeClient() {
                    // The given full-screen view replaces the WebView on screen by being added to
                    // flVideoContainer, which is otherwise hidden.
                    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                        //网页中全屏播放按钮后执行此回调
                        fullScreen()
                        article_webview.visibility = View.GONE
                        flVideoContainer.visibility = View.VISIBLE
                        flVideoContainer.addView(view)
                        super.onShowCustomView(view, callback)
                    }

                    // Reverses onShowCustomView: the WebView is shown again and the container is
                    // emptied so the old view is released.
                    override fun onHideCustomView() {
                        //网页中退出全屏播放按钮后执行此回调
                        fullScreen()
                        article_webview.visibility = View.VISIBLE
                        flVideoContainer.visibility = View.GONE
                        flVideoContainer.removeAllViews()
                        super.onHideCustomView()
                    }
                }
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        val hitTestResult: WebView.HitTestResult = view.hitTestResult //获取Webview点击测试结果
                        // Only a hit-test type of 7 is forwarded, opening the url through the
                        // /PAGE/base/web route. Any other type is dropped.
                        when (hitTestResult.type) {
                            7 -> ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", url).navigation()//点击的是超链接时，在内置网页中打开
                        }
                        // Returning true for every url means this WebView never navigates away
                        // from the loaded article on its own.
                        return true
                    }
                }
            }

            repositoryManager.obtainRetrofitService(TopicService::class.java)
                    .dynamicNewsDetail(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result as InteractionNewsDetail }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<InteractionNewsDetail>(activity, errorHandler) {
                        override fun onNext(newsDetail: InteractionNewsDetail) {
                            super.onNext(newsDetail)
                            mNewsDetail = newsDetail
                            Glide.with(activity).load(newsDetail.platIcon).into(interaction_news_logo)
                            interaction_news_name.text = newsDetail.plat
                            interaction_news_cha_num.text = newsDetail.opposeNum.toString()
                            interaction_news_zan_num.text = newsDetail.supportNum.toString()
                            // isPraise 2 selects oppose and 1 selects support. Any other value
                            // leaves both unselected.
                            interaction_news_cha.isSelected = newsDetail.isPraise == 2
                            interaction_news_zan.isSelected = newsDetail.isPraise == 1
                            // The HTML is loaded with a null base URL, so relative paths in it are
                            // not resolved against any site.
                            article_webview.loadDataWithBaseURL(null, newsDetail.htmlString, "text/html", "utf-8", null)
                        }
                    })
        } else {
            showToast(R.string.no_useful_info)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.interaction_news

    //旋转屏幕，使视频全屏
    private fun fullScreen() {
        // Flips the requested orientation relative to the current one, so the same call serves
        // both entering and leaving full screen. Example: a portrait screen turns landscape when
        // the video expands and returns to portrait when it collapses.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
