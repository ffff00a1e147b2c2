/*
 * Whether a third-party openId came in decides every request the page makes: with none it logs in,
 * with one it binds the phone. initData starts the countdown at once, because LoginActivity has
 * already sent a code before navigating here. A tap on the countdown text runs sendCode, and only
 * a successful send restarts the countdown. Two fields gate resending: countDown and sending. When
 * PhoneCode reports a complete code, submit runs. On success submit saves the user, posts events
 * and finishes. On failure it clears the input.
 */
package com.dralania.mokeng.module.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.alibaba.android.arouter.facade.annotation.Route
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.saveToken
import com.dralania.mokeng.widget.PhoneCode
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * 验证码页：验证码已发往 KEY_PHONE，输满 6 位即登录（/user/loginOrRegister）；带 KEY_ID（第三方
 * openId，KEY_TYPE 2 为支付宝，否则微信）时改为绑定手机号（/user/bandUser）。成功后保存用户、发
 * TAG_Login 并关闭。倒计时结束后点倒计时文字重新发送。
 */
@Route(path = "/PAGE/base/login/sms")
class BandPhoneSmsActivity : MySupportActivity<IPresenter>() {

    /**
     * sendCode and LoginActivity pass the send types. COUNT_DOWN is the wait in seconds before a
     * resend is offered.
     */
    companion object {
        const val SEND_TYPE_LOGIN = 1
        const val SEND_TYPE_BAND = 2
        private const val COUNT_DOWN = 60L
    }

    @BindView(R.id.login_phone)
    lateinit var tvPhone: TextView

    @BindView(R.id.login_left_time)
    lateinit var tvLeftTime: TextView

    @BindView(R.id.login_code)
    lateinit var phoneCode: PhoneCode

    /**
     * A missing extra becomes an empty string, so the text and requests never get null.
     */
    private val phone by lazy { intent.getStringExtra("KEY_PHONE") ?: "" }
    /**
     * A null openId selects login everywhere. A non-null one selects binding, both in sendCode's
     * type and in submit's endpoint.
     */
    private val openId by lazy { intent.getStringExtra("KEY_ID") }
    /**
     * This is null before the first start and disposed once the countdown reaches 0. The resend
     * check treats both states as "may resend".
     */
    private var countDown: Disposable? = null
    /**
     * This is true from the start of a send until doFinally, so a second tap during a request does
     * nothing.
     */
    private var sending = false

    override fun initView(savedInstanceState: Bundle?) = R.layout.login_sms_activity

    override fun initData(savedInstanceState: Bundle?) {
        tvPhone.text = getString(R.string.login_code_sent, phone)
        phoneCode.setOnInputListener(object : PhoneCode.OnInputListener {
            override fun onSuccess(code: String) = submit(code)
            override fun onInput() {}
        })
        startCountDown()
    }

    @OnClick(R.id.login_left_time, R.id.login_back)
    fun onClick(view: View) {
        when (view.id) {
            R.id.login_back -> finish()
            // `isDisposed != false` is true when countDown is null (null != false) or is disposed.
            // A resend therefore needs the countdown finished and no send pending.
            R.id.login_left_time -> if (countDown?.isDisposed != false && !sending) sendCode()
        }
    }

    private fun sendCode() {
        sending = true
        // With no openId the type is SEND_TYPE_LOGIN (1), otherwise SEND_TYPE_BAND (2).
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .sendCode(if (openId == null) SEND_TYPE_LOGIN else SEND_TYPE_BAND, phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { sending = false }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<CommonResponse<Void>>(errorHandler) {
                // The countdown restarts only on success. After an error doFinally clears sending,
                // and the text still offers a resend.
                override fun onNext(t: CommonResponse<Void>) = startCountDown()
            })
    }

    /** Counts down from 60 on tvLeftTime; at 0 the text offers to send the code again. */
    private fun startCountDown() {
        // The earlier timer is disposed first, so two timers never write tvLeftTime at once.
        countDown?.dispose()
        // intervalRange(0, 61, 0, 1s) emits 0..60, the first value immediately and then one per
        // second.
        countDown = Observable.intervalRange(0, COUNT_DOWN + 1, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe({
                // For example, it=0 gives left=60 and it=60 gives left=0, which shows the resend
                // text.
                val left = COUNT_DOWN - it
                tvLeftTime.text = if (left > 0) getString(R.string.login_left_time, left) else getString(R.string.login_resend)
                // Disposing at 0 marks countDown disposed, which onClick reads to allow a resend.
                if (left <= 0) countDown?.dispose()
            }, {})
    }

    private fun submit(code: String) {
        // The phone and the typed code go to both endpoints.
        val params = mutableMapOf<String, Any>("mobile" to phone, "code" to code)
        val service = repositoryManager.obtainRetrofitService(UserService::class.java)
        val request = openId?.let {
            // KEY_TYPE defaults to 1. Only 2 sends aliOpenId; a missing extra or any other value
            // sends wxOpenId.
            params[if (intent.getIntExtra("KEY_TYPE", 1) == 2) "aliOpenId" else "wxOpenId"] = it
            service.bandPhone(params)
        } ?: service.login(params)
        // `result!!` throws on a null result. That goes to onError, which clears the input like a
        // server error does.
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result!! }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<UserInfo>(errorHandler) {
                override fun onNext(t: UserInfo) {
                    // TAG_Login is posted after the save. LoginActivity closes on that event, so
                    // both pages go away together.
                    saveToken(t)
                    EventBus.getDefault().post(LoginEvent(true, t), "TAG_Login")
                    // The token is posted only when the server returned one.
                    t.ryToken?.let { EventBus.getDefault().post(it, "TAG_Rong_Cloud") }
                    finish()
                }

                override fun onError(t: Throwable) {
                    // The entered code is cleared so a new one can be typed, and then the shared
                    // error handler reports the failure.
                    phoneCode.clear()
                    super.onError(t)
                }
            })
    }
}
