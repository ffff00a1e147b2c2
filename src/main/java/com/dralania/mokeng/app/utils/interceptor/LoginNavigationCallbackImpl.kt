package com.dralania.mokeng.app.utils.interceptor

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Navigation callback for pages behind the login gate: when LoginInterceptorImpl interrupts a
 * route, the login page opens instead.
 */
class LoginNavigationCallbackImpl : NavigationCallback {

    companion object {
        @JvmStatic
        fun login() {
            ARouter.getInstance().build("/PAGE/base/login").navigation()
        }
    }

    override fun onFound(postcard: Postcard?) {
    }

    override fun onLost(postcard: Postcard?) {
    }

    override fun onArrival(postcard: Postcard?) {
    }

    override fun onInterrupt(postcard: Postcard?) {
        login()
    }
}
