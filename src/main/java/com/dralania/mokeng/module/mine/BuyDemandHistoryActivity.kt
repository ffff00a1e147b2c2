/*
 * Shows one buy-demand order handed over by the router, filling its fields and choosing titles,
 * button labels and visibility from the order's numeric state and type. Button taps send a give-up
 * request, open another routed page, or go to a spot order. A successful give-up calls refresh,
 * which fetches the order by id, replaces orderInfo and runs updateUI again. Every resume after
 * the first also refreshes, so the screen shows current data when the user returns from a routed
 * page. In state 2, a one-second Rx interval counts down to the supplement deadline in the first
 * title.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandOrder
import com.dralania.mokeng.app.event.newversion.BuyDemandRefreshEvent
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.product_activity_buy_demand_order.*

import org.simple.eventbus.Subscriber

class BuyDemandHistoryActivity : MySupportActivity<IPresenter>() {

    /**
     * Injected by ARouter under KEY_OBJECT and later replaced by each successful refresh. Because
     * it is lateinit, initData checks that it was set before anything reads it.
     */
    @Autowired(name = "KEY_OBJECT")
    lateinit var orderInfo: BuyDemandOrder

    /**
     * Skips the refresh on the first onResume, since initData has already drawn the injected
     * order.
     */
    var first: Boolean = true
    /**
     * Handle of the running countdown, or null when none runs. Only time and closeCountDownTimer
     * write it.
     */
    private var countDownTimer: Disposable? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_activity_buy_demand_order
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without this check, the listeners and updateUI below would read an unset lateinit field,
        // which throws UninitializedPropertyAccessException.
        if (!this::orderInfo.isInitialized) {
            finish()
            return
        }
        header_left.setOnClickListener { finish() }
        header_title.text = getString(R.string.order_detail)
        // updateUI makes this button visible only in state 1. After the dialog is confirmed, the
        // give-up request is bound to the activity lifecycle, and on success refresh redraws the
        // screen from the server's new state.
        buy_demand_history_cancel.setOnClickListener {
            MessageDialog.Builder(activity)
                .setMessage(R.string.no_longer_bidding_tips)
                .setListener { _ ->
                    repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .buyDemandOrderGiveUp(orderInfo.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindToLifecycle(this@BuyDemandHistoryActivity))
                        .subscribe(object : ProgressSubscriber<CommonResponse<Any>>(activity, errorHandler) {
                            override fun onNext(t: CommonResponse<Any>) {
                                refresh()
                            }
                        })
                }
                .show()
        }

        // The action depends on the state. In state 1 the user buys the lowest-priced listing; in
        // state 2 the order is given up after a confirmation dialog. Other states do nothing, and
        // updateUI hides this button in them.
        buy_demand_history_bottom_btn1.setOnClickListener {
            when (orderInfo.state) {
                1 -> {
                    //去购买短现
                    if (orderInfo.minSellPrice == "-") {
                        showToast(R.string.no_orders_for_this_product)
                        return@setOnClickListener
                    }
                    PageUtils.transAndSpotOrder(activity, orderInfo.minSellPid)
                }
                2 -> {
                    //不购买
                    MessageDialog.Builder(activity)
                        .setMessage(R.string.cancel_buydemand_tips)
                        .setListener { _ ->
                            repositoryManager.obtainRetrofitService(ProductService::class.java)
                                .buyDemandOrderGiveUp(orderInfo.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(RxLifecycleUtils.bindToLifecycle(this@BuyDemandHistoryActivity))
                                .subscribe(object : ProgressSubscriber<CommonResponse<Any>>(activity, errorHandler) {
                                    override fun onNext(t: CommonResponse<Any>) {
                                        refresh()
                                    }
                                })
                        }
                        .show()
                }
            }
        }

        // In state 1 this opens the ready page with the sku id, this order's id as KEY_ATTACH and
        // the order type, so the price can be raised. In state 2 it passes the whole order to the
        // payment page.
        buy_demand_history_bottom_btn2.setOnClickListener {
            when (orderInfo.state) {
                1 -> {
                    //提高价格
                    ARouter.getInstance().build("/PAGE/prssoduct/buydemand/ready")
                        .withString("KEY_ID", orderInfo.skuId)
                        .withString("KEY_ATTACH", orderInfo.id)
                        .withInt("KEY_TYPE", orderInfo.type)
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
                2 -> {
                    //支付订单
                    ARouter.getInstance().build("/PAGE/buymemand/order")
                        .withObject("KEY_OBJECT", orderInfo)
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
        }

        // updateUI makes this button visible only in state 6, and only when type is not 2. It
        // opens order detail by orderId, not by the buy-demand id.
        buy_demand_history_bottom_btn3.setOnClickListener {
            ARouter.getInstance().build("/PAGE/order/detail")
                .withString("KEY_ID", orderInfo.orderId)
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        // Draws the injected order once; every later redraw comes from refresh.
        updateUI()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on return from a routed page, such as payment or price raising, where the order
        // may have changed.
        if (!first) {
            refresh()
        }
        first = false
    }

    /**
     * The result is mapped after observeOn, so it is unwrapped on the main thread. Errors go to
     * ProgressSubscriber with errorHandler, and orderInfo keeps its old value.
     */
    private fun refresh() {
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .buyDemandOrder(orderInfo.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<BuyDemandOrder>(activity, errorHandler) {
                override fun onNext(t: BuyDemandOrder) {
                    orderInfo = t
                    updateUI()
                }
            })
    }

    /**
     * Runs on the first draw and after every refresh, so each branch sets the visibility of the
     * buttons it uses instead of relying on earlier values.
     */
    private fun updateUI() {
        buy_demand_history_item_name.text = orderInfo.name
        buy_demand_history_item_sku.text = orderInfo.skuProperties
        buy_demand_history_item_price.text =
            getString(R.string.buydemand_price) + "：" + getString(R.string.price_unit) + orderInfo.price.removeZero()
        GlideArms.with(activity).load(orderInfo.coverPic)
            .into(buy_demand_history_item_avatar)
        buy_demand_history_left_time.visibility =
            if (orderInfo.overTimeStr.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        buy_demand_history_left_time.text = orderInfo.overTimeStr

        // For type 2, the label reads total actually paid and shows price; for any other type, it
        // shows the auction bond and bondPrice.
        buy_demand_history_bond.text =
            (if (orderInfo.type == 2) getString(R.string.total_actually_paid) else getString(R.string.auction_bond)) + "：" +
                    getString(R.string.price_unit) +
                    (if (orderInfo.type == 2) orderInfo.price else orderInfo.bondPrice).removeZero()

        order_detail_order_pay_type.text =
            getString(R.string.means_of_transaction) + "：" +
                    getString(R.string.balance)

        order_detail_order_create_time.text =
            getString(R.string.order_create_time) + "：" +
                    orderInfo.createDateTimeStr
        // Stops any earlier countdown, so leaving state 2 stops ticks writing into title1, and a
        // second state-2 redraw does not run two timers.
        closeCountDownTimer()
        when (orderInfo.state) {
            1 -> {
                buy_demand_history_title1.text = getString(R.string.buydemand_in_progress)
                buy_demand_history_title2.text = getString(R.string.seller_agree_tips_buyer_see)
                buy_demand_history_bond_status.text = getString(R.string.paid3)
                buy_demand_history_bottom_btn1.visibility = View.VISIBLE
                buy_demand_history_bottom_btn2.visibility = View.VISIBLE
                buy_demand_history_cancel.visibility = View.VISIBLE

                buy_demand_history_bottom_btn1_text1.text = getString(R.string.buy)
                buy_demand_history_bottom_btn1_text2.visibility = View.VISIBLE
                buy_demand_history_bottom_btn1_text2.text =
                    getString(R.string.lowest_price) + "：" +
                            getString(R.string.price_unit) + orderInfo.minSellPrice

                buy_demand_history_bottom_btn2_text1.text = getString(R.string.update_price)
                buy_demand_history_bottom_btn2_text2.visibility = View.VISIBLE
                buy_demand_history_bottom_btn2_text2.text =
                    getString(R.string.highest_buy_demand_price) + "：" +
                            getString(R.string.price_unit) + orderInfo.maxSellPrice
            }
            2 -> {
                // supplementOverTimeStamp is compared in seconds: currentTimeMillis/1000 converts
                // the clock. For example, a deadline 90 s away gives target 90 and time(90). If
                // the deadline has passed, no timer starts.
                val target = orderInfo.supplementOverTimeStamp - System.currentTimeMillis() / 1000
                if (target > 0) {
                    time(target.toInt())
                }
                buy_demand_history_title2.text = getString(R.string.seller_agree_tips_buyer_see1)
                buy_demand_history_bond_status.text = getString(R.string.paid3)
                buy_demand_history_bottom_btn1.visibility = View.VISIBLE
                buy_demand_history_bottom_btn2.visibility = View.VISIBLE
                buy_demand_history_cancel.visibility = View.GONE
                buy_demand_history_bottom_btn1_text1.text = getString(R.string.do_not_buy)
                buy_demand_history_bottom_btn1_text2.visibility = View.GONE
                buy_demand_history_bottom_btn2_text1.text = getString(R.string.pay_now)
                buy_demand_history_bottom_btn2_text2.visibility = View.GONE
            }
            6 -> {
                buy_demand_history_title1.text = getString(R.string.transaction_success)
                buy_demand_history_title2.text = getString(R.string.deposit_been_deducted)
                buy_demand_history_bond_status.text =
                    if (orderInfo.type == 2) getString(R.string.pay_now) else getString(R.string.deducted1)
                buy_demand_history_bottom_btn1.visibility = View.GONE
                buy_demand_history_bottom_btn2.visibility = View.GONE
                buy_demand_history_bottom_btn3.visibility = View.VISIBLE
                buy_demand_history_cancel.visibility = View.GONE
            }
            // States 3 and 5 share the closed text with the bond shown as deducted.
            3,
            5 -> {
                buy_demand_history_title1.text = getString(R.string.transaction_close)
                buy_demand_history_title2.text = getString(R.string.seller_agree_but_you_not_pay_tips)
                buy_demand_history_bond_status.text = getString(R.string.deducted)
                buy_demand_history_bottom_btn1.visibility = View.GONE
                buy_demand_history_bottom_btn2.visibility = View.GONE
                buy_demand_history_cancel.visibility = View.GONE
            }
            // States 0 and 4 are closed with the bond returned to the balance.
            0,
            4 -> {
                buy_demand_history_title1.text = getString(R.string.transaction_close)
                buy_demand_history_title2.text = getString(R.string.deposit_back_to_balance)
                buy_demand_history_bond_status.text = getString(R.string.returned)
                buy_demand_history_bottom_btn1.visibility = View.GONE
                buy_demand_history_bottom_btn2.visibility = View.GONE
                buy_demand_history_cancel.visibility = View.GONE
            }
        }

        // This runs after the state switch, so for type 2 these views stay hidden whatever the
        // state branch set.
        if (orderInfo.type == 2){
            buy_demand_history_title2.visibility = View.GONE
            buy_demand_history_bottom_btn1.visibility = View.GONE
            buy_demand_history_bottom_btn3.visibility = View.GONE
        }
    }


    /**
     * 倒计时
     */
    fun time(leftTime: Int) {
        // Only one interval runs at a time.
        closeCountDownTimer()
        // Emits 0, 1, 2, … starting at once, then once per second. With leftTime 90, tick 0 shows
        // 90000 ms, tick 90 shows 0, and tick 91 still shows 0 because of coerceAtLeast, then
        // disposes because 91 > 90.
        countDownTimer = Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The view is looked up again on every tick. If it is not found, the timer stops
                // instead of writing to nothing.
                val textView = findViewById<TextView>(R.id.buy_demand_history_title1)
                if (textView == null) {
                    closeCountDownTimer()
                    return@subscribe
                }
                textView.text = TimeUtils.formatTime1(
                    (leftTime - it).coerceAtLeast(0L) * 1000
                )
                if (it > leftTime) {
                    closeCountDownTimer()
                }
            }

    }

    /**
     * Disposes the interval if it is still live and clears the field. Calling it with no timer
     * does nothing, so it can be called repeatedly.
     */
    fun closeCountDownTimer() {
        countDownTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            countDownTimer = null
        }
    }

    /**
     * This closes the screen on the event instead of reloading the order.
     */
    @Subscriber
    fun refreshEvent(event: BuyDemandRefreshEvent) {
        finish()
    }

    /**
     * The interval is not bound to the lifecycle the way the requests are, so it is disposed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeCountDownTimer()
    }
}
