/*
 * Runs process-wide startup. The init block registers SmartRefreshLayout's default header and
 * footer creators when this object is built. onCreate stores the Application, loads a native
 * library and initializes ARouter on the calling thread. It then starts a background thread for
 * the remaining SDK and helper setup. Meanwhile the calling thread restores a saved login into the
 * app component's cache and, on Android 9 and later, gives WebView a data-directory suffix in
 * non-main processes. Nothing in onCreate waits for that thread, so code that runs right after
 * startup cannot assume those helpers are ready.
 */
package com.dralania.mokeng.app.config.lifecyclesOptioins

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.drake.statelayout.StateConfig
import com.jess.arms.base.delegate.AppLifecycles
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.DesignLottieHeadRefresh
import com.dralania.mokeng.app.utils.SearchPoint
import com.dralania.mokeng.app.utils.ShareListener
import com.dralania.mokeng.app.utils.commentAdapter.AdapterDataFactory
import com.dralania.mokeng.app.utils.network.NetWorkMonitorManager
import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.bugly.crashreport.CrashReport
import com.uuzuche.lib_zxing.activity.ZXingLibrary
import io.reactivex.plugins.RxJavaPlugins
import kotlin.concurrent.thread
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

class MyAppLifecycle : AppLifecycles, CameraXConfig.Provider {

    companion object{
        /**
         * Stays null until onCreate assigns it on the thread that calls onCreate.
         */
        var mApplication : Application?=null
    }

    init {
        // These are set in init rather than onCreate, so they are in place as soon as this
        // lifecycle object is constructed.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, _ ->
            DesignLottieHeadRefresh(context)
        })
        SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context)
        })
    }


    override fun attachBaseContext(base: Context) {
    }

    override fun onCreate(application: Application) {
        mApplication = application
        System.loadLibrary("msaoaidsec")

        //初始化路由
        initARouter(application)

        // The thread is started and never joined. The login restore and the WebView setup below
        // run at the same time as it, and they must not depend on anything it initializes.
        thread {
            //Timber初始化
            initTimber()
            //搜索打点工具初始化
            SearchPoint.setContext(application)
            //daoManager初始化
            DaoManager.getInstance().init(application)
            //网络监听工具初始化
            NetWorkMonitorManager.getInstance().init(application)
            //分享初始化
            ShareListener.getInstance().setAppComponent(ArmsUtils.obtainAppComponentFromContext(application))

            //切换BaseUrl初始化
            initUrlManager()

            ZXingLibrary.initDisplayOpinion(application)
            customAdaptForExternal()
            //Rxjava全局异常处理
            RxJavaPlugins.setErrorHandler { e: Throwable? -> CrashReport.postCatchedException(e) }

            //初始化评论提示数据的上下文
            AdapterDataFactory.mContext = application

            //全局状态页面配置
            StateConfig.setEmptyLayout(R.layout.layout_empty)
            StateConfig.setErrorLayout(R.layout.layout_error)
            StateConfig.setLoadingLayout(R.layout.layout_loading)
            // Empty, error and loading layouts and the retry id are set together here, inside the
            // background thread.
            StateConfig.setRetryIds(R.id.ll_error)
        }
        //初始化信息
        val userInfo =
            DataHelper.getDeviceData(application, "SP_UserInfo") as UserInfo?
        if (userInfo?.run { !ryToken.isNullOrEmpty() && !id.isNullOrEmpty() && !token.isNullOrEmpty() } == true) {
            //融云信息和用户id必须有值，才认为用户状态是登录
            ArmsUtils.obtainAppComponentFromContext(application).extras()
                .put(IntelligentCache.getKeyOfKeep("UserInfo"), userInfo)
        }

        //Android 9及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This looks up the current process name by pid; the result is null if no running
            // process matches.
            val processName: String? = getProcessName(application)
            // The main process is named after the package, so it keeps the default directory.
            // Every other process gets its own suffix, because Android 9 and later do not let
            // processes share one WebView data directory. The suffix must be set before that
            // process uses WebView.
            if (processName != null && application.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }


    }


    private fun initARouter(application: Application) {
        ARouter.init(application)
    }

    private fun initTimber(){
    }

    private fun customAdaptForExternal(){
    }

    private fun initUrlManager(){
        // Both domains below are registered under fixed names. Retrofit requests choose a base URL
        // by referring to one of these names.
        RetrofitUrlManager.getInstance().setDebug(false)
        RetrofitUrlManager.getInstance().putDomain("URL_KuaiDi", "http://www.kuaidi100.com/")
        // The system property "mokeng.base.url" overrides this base URL when it is set; otherwise
        // the literal default is used.
        RetrofitUrlManager.getInstance().putDomain("URL_BaiDu", System.getProperty("mokeng.base.url") ?: "http://api.map.baidu.com/")
    }

    override fun onTerminate(application: Application) {

    }

    override fun getCameraXConfig(): CameraXConfig {
        // CameraX receives the stock Camera2 configuration, with no customization.
        return Camera2Config.defaultConfig()
    }

    /**
     * Gets the running app processes through PrivacyProxyCall and returns the name of the one
     * whose pid equals Process.myPid(). If no entry matches, it returns null, and the caller then
     * skips the WebView suffix.
     */
    private fun getProcessName(context: Context): String? {
        val activityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val appProcesses = PrivacyProxyCall.Proxy.getRunningAppProcesses(activityManager)

        for (appProcess in appProcesses) {
            if (appProcess.pid == Process.myPid()) {
                return appProcess.processName
            }
        }

        return null
    }
}
