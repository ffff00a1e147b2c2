/*
 * Shows the detail of one buy-demand order from the seller's side: product, price, payment method,
 * real amount and bond. The page depends on orderInfo being assigned before initData runs; if it
 * is not, the screen closes. The order state decides the layout. State 2 shows a per-second
 * countdown to supplementOverTimeStamp, driven by an RxJava interval. States 3 and 5 show
 * closed-order texts and the bond row, and any other state closes the page. The countdown
 * subscription is held in countDownTimer and is disposed when it ends, when it is restarted, when
 * its view is gone, or in onDestroy.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandOrder
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.FontTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.max

class BuyDemandHistorySellsActivity :MySupportActivity<IPresenter>(){
    lateinit var orderInfo:BuyDemandOrder
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.product_activity_buy_demand_sells

    private var countDownTimer: Disposable? = null

    override fun initData(savedInstanceState: Bundle?) {
        if (!this::orderInfo.isInitialized){
            finish()
            return
        }

        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.header_title).text = getString(R.string.order_detail)

        findViewById<TextView>(R.id.buy_demand_history_item_name).text = orderInfo.name
        findViewById<TextView>(R.id.buy_demand_history_item_sku).text = orderInfo.skuProperties
        findViewById<TextView>(R.id.buy_demand_history_item_price).text = "${getString(R.string.buydemand_price)}：${getString(R.string.price_unit)}${orderInfo.price.removeZero()}"
        GlideArms.with(activity).load(orderInfo.coverPic).into(findViewById<ImageView>(R.id.buy_demand_history_item_avatar))

        // A paymentType of 0 selects the zhifubao label; any other value selects the wexin label.
        findViewById<TextView>(R.id.buy_demand_history_paymethod).text = getString(if (orderInfo.paymentType == 0) R.string.zhifubao else R.string.wexin)
        findViewById<TextView>(R.id.buy_demand_history_price).text = "${getString(R.string.price_unit)}${orderInfo.price.removeZero()}"
        findViewById<FontTextView>(R.id.buy_demand_history_price_real).text = orderInfo.targetRealMoney.removeZero()
        findViewById<TextView>(R.id.buy_demand_history_bond).text = "${getString(R.string.auction_bond)}：${getString(R.string.price_unit)}${orderInfo.bondPrice.removeZero()}"

        when(orderInfo.state){
            2 -> {
                //计算剩余补货时间
                val leftTime = orderInfo.supplementOverTimeStamp - System.currentTimeMillis()/1000
                if (leftTime > 0){
                    time(leftTime.toInt())
                }
                findViewById<TextView>(R.id.buy_demand_history_title2).text = getString(R.string.seller_buydemand_agree_tips)
                findViewById<RelativeLayout>(R.id.buy_demand_history_bond_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.buy_demand_history_info_layout).visibility = View.VISIBLE
            }
            3,5 -> {
                findViewById<TextView>(R.id.buy_demand_history_title1).text = getString(R.string.buyer_close_order)
                findViewById<TextView>(R.id.buy_demand_history_title2).text = getString(R.string.deposit_to_be_balance)
                findViewById<RelativeLayout>(R.id.buy_demand_history_bond_layout).visibility = View.VISIBLE
            }
            else -> finish()
        }
    }

    /**
     * The interval emits 0, 1, 2, … starting at once, on the main thread, and each tick shows
     * leftTime − tick clamped at 0. For example, with leftTime 2 the ticks show 2, 1, 0 and then 0
     * again at tick 3, where 3 > 2 disposes the timer.
     */
    fun time(leftTime: Int) {
        // Disposes any earlier countdown first, so two intervals never write to the same view.
        closeCountDownTimer()
        countDownTimer = Observable.interval(0,1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (findViewById<TextView>(R.id.buy_demand_history_title1) == null){//页面视图已不存在时停止计时
                        closeCountDownTimer()
                        return@subscribe
                    }
                    val time = leftTime - it
                    // formatTime1 receives milliseconds, hence the ×1000 on the seconds left.
                    findViewById<TextView>(R.id.buy_demand_history_title1).text = TimeUtils.formatTime1(max(0L,time)*1000)
                    if (it > leftTime){
                        closeCountDownTimer()
                    }
                }
    }

    fun closeCountDownTimer() {
        // Clearing the field after disposing means later calls do nothing, so the tick, the
        // restart and onDestroy can all call this.
        countDownTimer?.apply { if (!isDisposed) dispose(); countDownTimer = null }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the interval, which would otherwise keep emitting after the activity is destroyed.
        closeCountDownTimer()
    }
}
