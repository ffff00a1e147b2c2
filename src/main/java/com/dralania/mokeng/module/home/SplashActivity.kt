package com.dralania.mokeng.module.home

import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.jess.arms.utils.DataHelper
import io.reactivex.schedulers.Schedulers
import com.jess.arms.mvp.IPresenter

/**
 * 启动页: the launcher. It opens the home page with the extras it was started with (push and
 * deep-link jumps carry KEY_JUMP / KEY_TYPE) and closes once the home page has opened;
 * MainActivity also closes it when it is reached through onNewIntent.
 */
class SplashActivity : MySupportActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int = 0

    override fun initData(savedInstanceState: Bundle?) {
        // The server's feature switches, which the pay and post screens read from SP_SwitchInfo.
        repositoryManager.obtainRetrofitService(CommonService::class.java).switchInfo()
            .subscribeOn(Schedulers.io())
            .subscribe({ it.result?.let { s -> DataHelper.saveDeviceData(applicationContext, "SP_SwitchInfo", s) } }, {})
        ARouter.getInstance().build("/PAGE/base/home").with(intent.extras)
            .navigation(this, object : NavigationCallback {
                override fun onFound(postcard: Postcard?) {}
                override fun onLost(postcard: Postcard?) {}
                override fun onInterrupt(postcard: Postcard?) {}
                override fun onArrival(postcard: Postcard?) {
                    finish()
                }
            })
    }

    override fun updateChatPopupWindow(start: Boolean) {
    }
}
