/*
 * The phone number is checked locally, the login code is sent, and the phone goes to the SMS page.
 * The button stays disabled while the send is in flight, which blocks duplicate sends, and both
 * outcomes enable it again. This page stays open under the SMS page and closes when a successful
 * TAG_Login arrives.
 */
package com.dralania.mokeng.module.login

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.showToast
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.login_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * 手机号登录：输入手机号，获取验证码后进入验证码页（/PAGE/base/login/sms）。登录成功时关闭。
 */
@Route(path = "/PAGE/base/login")
class LoginActivity : MySupportActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?) = R.layout.login_activity

    override fun initData(savedInstanceState: Bundle?) {
        login_close.setOnClickListener { finish() }
        login_get_code.setOnClickListener {
            val phone = login_phone_input.text.toString().trim()
            // `matches` tests the whole string: "1" followed by exactly ten digits. For example,
            // "12345678901" passes, and ten digits or a "+" prefix fails.
            if (!phone.matches(Regex("1\\d{10}"))) {
                showToast(R.string.login_phone_error)
                return@setOnClickListener
            }
            login_get_code.isEnabled = false
            repositoryManager.obtainRetrofitService(UserService::class.java)
                .sendCode(BandPhoneSmsActivity.SEND_TYPE_LOGIN, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<CommonResponse<Void>>(errorHandler) {
                    override fun onNext(t: CommonResponse<Void>) {
                        // The button is enabled again before navigating, so it works if the user
                        // comes back from the SMS page.
                        login_get_code.isEnabled = true
                        ARouter.getInstance().build("/PAGE/base/login/sms")
                            .withString("KEY_PHONE", phone)
                            .navigation(activity)
                    }

                    // A failed send also enables the button, and then the shared error handler
                    // reports it.
                    override fun onError(t: Throwable) {
                        login_get_code.isEnabled = true
                        super.onError(t)
                    }
                })
        }
    }

    /**
     * BandPhoneSmsActivity posts this after login or binding. Only a successful event closes the
     * page.
     */
    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        if (event.isSuccess) finish()
    }
}
