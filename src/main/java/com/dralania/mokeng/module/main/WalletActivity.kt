/*
 * Shows the signed-in user's two balances and routes the wallet buttons to other screens. Each
 * time the screen resumes it reads the stored login record, asks the server for fresh user data,
 * writes both amounts into the layout and copies them into the kept in-memory UserInfo cache
 * entry. The transfer screen in this package reads that same cache entry, so this refresh is what
 * gives it a current account balance.
 */
package com.dralania.mokeng.module.main

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.integration.lifecycle.Lifecycleable
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.FontTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlinx.android.synthetic.main.wallet_activity.*

class WalletActivity : MySupportActivity<IPresenter>() {


    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = "钱包"
        header_left.setOnClickListener {
            finish()
        }
    }

    // The refresh runs in onResume rather than initData, so the balances are fetched again when
    // the user comes back from transfer, recharge or withdrawal screens. No request is made unless
    // the stored record has a non-empty ryToken, id and token; otherwise the amounts keep whatever
    // the layout shows.
    override fun onResume() {
        super.onResume()
        val userInfo: UserInfo? = DataHelper.getDeviceData(application, "SP_UserInfo")
        if (userInfo != null) {
            if (!userInfo.ryToken.isNullOrEmpty() && !userInfo.id.isNullOrEmpty() && !userInfo.token.isNullOrEmpty()) {
                repositoryManager.obtainRetrofitService(UserService::class.java)
                    .getUserInfo(userInfo.id!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { response ->
                        response.result as UserInfo
                    }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<UserInfo>(activity, errorHandler) {
                        // Both amounts are shown with two decimals, so a money value of 12.5 is
                        // displayed as "12.50".
                        override fun onNext(u: UserInfo) {
                            super.onNext(u)
                            findViewById<FontTextView>(R.id.recharge_user_money).text =
                                String.format(Locale.getDefault(), "%.2f", u.money)
                            findViewById<FontTextView>(R.id.wallet_account).text =
                                String.format(Locale.getDefault(), "%.2f", u.account)
                            // Only an existing kept entry is updated, and only its money and
                            // account fields change. If nothing is cached under that key, no new
                            // entry is created, and the transfer screen will close itself when
                            // opened.
                            val tempUserInfo: UserInfo? =
                                cache[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
                            if (tempUserInfo != null) {
                                tempUserInfo.money = u.money
                                tempUserInfo.account = u.account
                                cache.put(
                                    IntelligentCache.getKeyOfKeep("UserInfo"),
                                    tempUserInfo
                                )
                            }
                        }
                    })
            }
        }
    }

    // The clicked view's id picks the route. Both record entries open the same page and differ
    // only by KEY_TYPE (0 or 1). The withdrawal route is the only one opened without the login
    // navigation callback.
    fun onClick(view: View) {
        when (view.id) {
            R.id.recharge_exchange -> {
                //账户划动到交易账户
                ARouter.getInstance().build("/PAGE/base/wallet/exchange")
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.recharge_withdrawal -> {
                ARouter.getInstance().build("/PAGE/base/withdrawal").navigation()
            }
            R.id.recharge_btn -> {
                ARouter.getInstance().build("/PAGE/base/recharge").navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.recharge_record1 -> {
                ARouter.getInstance().build("/PAGE/base/recharge/record")
                    .withInt("KEY_TYPE",0)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.recharge_record2 -> {
                ARouter.getInstance().build("/PAGE/base/recharge/record")
                    .withInt("KEY_TYPE",1)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.wallet_activity

}
