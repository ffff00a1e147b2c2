/*
 * Shows a "quota won" notice built entirely from the `extra` message, and closes itself at once if
 * `extra` was never set. `initData` fills in the texts and the cover image according to
 * `extra.type`. The close button, the back key and the pay button all call `read()` first, which
 * reports the reservation as read. The pay button builds a `ProtoOrder` and routes to the order
 * page. A once-per-second interval held in `countDownTimer` updates the pay button's label until
 * `payOverTime` passes, then finishes the activity; `closeCountDownTimer()` disposes it on restart
 * and in `onDestroy`.
 */
package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.view.KeyEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.TextMessageExtra
import com.dralania.mokeng.app.data.entity.bean.ProtoOrder
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.product_activity_operate_win.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import java.util.concurrent.TimeUnit

/**
 * 获得名额提示页，倒计时结束后自动关闭
 */
class OperateWinActivity : MySupportActivity<IPresenter>() {

    /**
     * This class never assigns it, so it must be set before `initData` runs; otherwise the
     * activity finishes without touching any view.
     */
    lateinit var extra: TextMessageExtra

    override fun initData(savedInstanceState: Bundle?) {
        if (!::extra.isInitialized) {
            finish()
            return
        }
        product_win_close.setOnClickListener {
            read()
            finish()
        }
        // Type 1 selects the auction wording for both the title and the body; every other value,
        // including null, falls back to the reserved-quota wording.
        product_win_type.text = getString(when (extra.type) {
            1 -> R.string.get_quota_of_following_product
            else -> R.string.get_reserved_quota
        })
        product_win_text.text = resources.getString(when (extra.type) {
            1 -> R.string.auction_tip
            else -> R.string.prize_tip
        }, extra.name)
        // The cover is loaded at 240dp, centre-cropped, then given 16dp rounded corners, so the
        // corners are cut on the already-cropped image.
        GlideArms.with(activity)
                .load(extra.coverPic)
                .apply(RequestOptions().override(dp2px(240))
                        .transform(CenterCrop(), RoundedCorners(dp2px(16))))
                .into(product_win_pic)
        product_win_button.setOnClickListener {
            read()
            // Type 1 builds an order with code 7 and a placeholder sku "-1" whose price, reserve
            // price and supplement price all equal `extra.price`, and it carries `orderId`. Other
            // types use code 0 with the real sku, its separate prices and `state`, and a
            // `reserveCard` parsed as an int, where null or non-numeric gives 0. A null
            // `expressType` or `expressPrice` becomes 0.
            val protoOrder = when (extra.type) {
                1 -> {
                    ProtoOrder(extra.id, 7,
                            Sku("-1", getString(R.string.auction_goods), skuPicture = extra.coverPic ?: "", skuNum = 1, price = extra.price, reservePrice = extra.price, supplementPrice = extra.price, productName = extra.name ?: ""),
                            expressType = extra.expressType ?: 0, expressPrice = extra.expressPrice?.toDouble()
                            ?: 0.0, orderId = extra.orderId)
                }
                else -> {
                    ProtoOrder(extra.id, 0,
                            Sku(extra.skuId, extra.shopSku, skuPicture = extra.coverPic ?: "", skuNum = 1, price = extra.price, reservePrice = extra.reservePrice, supplementPrice = extra.supplementPrice, productName = extra.name ?: "", reserveCard = extra.reserveCard?.toIntOrNull() ?: 0, reserveAheadPrice = extra.reserveAheadPrice, reserveSuppPrice = extra.reserveSuppPrice),
                            state = extra.state ?: 0, expressType = extra.expressType ?: 0, expressPrice = extra.expressPrice?.toDouble()
                            ?: 0.0)
                }
            }
            // `finish()` follows navigation so this notice does not stay under the order page.
            ARouter.getInstance().build("/PAGE/prssoduct/operate/order").withObject("KEY_OBJECT", protoOrder).navigation(activity, LoginNavigationCallbackImpl())
            finish()
        }
        // The argument is in seconds: a `payOverTime` 90 000 ms ahead gives 90. Any exception,
        // such as a null `payOverTime` hitting `!!`, is swallowed, so no countdown starts and the
        // button keeps its layout text.
        try {
            time((extra.payOverTime!!.toLong() - System.currentTimeMillis()) / 1000)
        } catch (e: Exception) {
        }
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.product_activity_operate_win

    /**
     * Fire-and-forget: the result is mapped to true only to fit the Boolean subscriber, `onNext`
     * ignores it, and errors go to `errorHandler`.
     */
    private fun read() {
        val disposable = (repositoryManager.obtainRetrofitService(CommonService::class.java)
                .reserveRead(extra.reserveId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true })
        disposable.subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
            override fun onNext(t: Boolean) {
            }
        })
    }

    /**
     * The interval emits 0 at once, then 1, 2 and so on each second. With `leftTime` 3, the label
     * shows 3, 2, 1 and 0 seconds, and tick 4 (greater than 3) finishes the activity. A negative
     * `leftTime` finishes it on tick 0, showing "00 : 00 : 00".
     */
    private fun time(leftTime: Long) {
        // Cancels any earlier interval so that two timers never write the label.
        closeCountDownTimer()
        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Once the view is gone, the timer stops instead of writing to a null view.
                    if (product_win_button == null) {
                        closeCountDownTimer()
                        return@subscribe
                    }
                    product_win_button.text = getString(R.string.pay_now) + " (${formatTime(Math.max(leftTime - it, 0L) * 1000)})"
                    if (it > leftTime) {
                        finish()
                        closeCountDownTimer()
                    }
                }
    }

    /**
     * Holds the running interval, or null when none is running.
     */
    private var countDownTimer: Disposable? = null

    /**
     * Turns milliseconds into "HH : MM : SS", with hours not wrapped at 24. For example, 3 723 000
     * ms gives hour 1, minute 2 and second 3, which prints as "01 : 02 : 03".
     */
    private fun formatTime(time: Long): String {
        val sb = StringBuilder()
        val hour = time / (60 * 60 * 1000)
        if (hour < 10)
            sb.append("0")
        sb.append("$hour : ")
        val minute = (time % (60 * 60 * 1000)) / (60 * 1000)
        if (minute < 10)
            sb.append("0")
        sb.append("$minute : ")
        val second = ((time % (60 * 60 * 1000)) % (60 * 1000)) / 1000
        if (second < 10)
            sb.append("0")
        sb.append(second)
        return sb.toString()
    }

    /**
     * Nulling the field lets `time()` and `onDestroy` both call this repeatedly without harm.
     */
    private fun closeCountDownTimer() {
        if (countDownTimer != null) {
            if (!countDownTimer!!.isDisposed) {
                countDownTimer!!.dispose()
            }
            countDownTimer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        closeCountDownTimer()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back reports the notice as read but is not consumed, so `super` still handles back as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            read()
        }
        return super.onKeyDown(keyCode, event)
    }
}
