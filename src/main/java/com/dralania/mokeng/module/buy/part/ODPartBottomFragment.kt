/*
 * Shows the action bar at the bottom of an order detail screen and runs the action that fits the
 * order's current state. The host passes an OrderDetail to setData, which caches its type and
 * state and rebuilds the bar's visibility and labels in updateUI. A countdown can write into the
 * right button through updateTime. onClick dispatches on the cached state: it cancels or pays a
 * pending order, opens the balance, delivery or comment page, takes a product off shelf, posts a
 * receipt event, or requests an early deposit refund. setData and updateTime both go through
 * requireView, so they need the view to exist.
 */
package com.dralania.mokeng.module.buy.part

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.event.OrderEvent
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.buy.OrderDetailActivity
import com.dralania.mokeng.module.product.orderLine.OrderPayDialog
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.simple.eventbus.EventBus

class ODPartBottomFragment : MySupportFragment<IPresenter>() {

    /**
     * Copied from the last OrderDetail given to setData. Both stay 0 until then, and 0 matches no
     * branch in updateUI or onClick.
     */
    private var orderType: Int = 0
    private var orderState: Int = 0// 订单状态
    /**
     * Null until setData runs, so clicks before then do nothing. The confirm listeners below read
     * this field again when the dialog button is pressed.
     */
    var orderDetail: OrderDetail? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.order_detail_part_bottom, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Any argument that is not an OrderDetail, including null, is ignored and leaves the previous
     * order and bar unchanged. Call this only after the view is created, because updateUI uses
     * requireView, which throws otherwise.
     */
    override fun setData(data: Any?) {
        if (data !is OrderDetail) return
        orderDetail = data
        orderType = orderDetail!!.orderType
        orderState = orderDetail!!.state
        updateUI()
    }

    /**
     * Fills the right button from a format string with one placeholder: text "Pay %s" and leftTime
     * "00 : 05 : 10" give "Pay 00 : 05 : 10". A null text throws at the non-null assertion. The
     * bar hides only when leftTime matches "00 : 00 : 00" exactly, spaces included.
     */
    fun updateTime(text: String?, leftTime: String) {
        requireView().findViewById<TextView>(R.id.order_detail_bottom_right).text = String.format(text!!, leftTime)
        if (leftTime == "00 : 00 : 00") {
            requireView().findViewById<LinearLayout>(R.id.order_detail_bottom_layout).visibility = View.GONE
        }
    }

    private fun updateUI() {
        // Each refresh starts with the bar and both buttons hidden, so a state not listed below,
        // such as 0, leaves nothing visible.
        requireView().findViewById<LinearLayout>(R.id.order_detail_bottom_layout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.order_detail_bottom_left).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.order_detail_bottom_right).visibility = View.GONE
        when (orderState) {
            // Only this state shows the left button, which onClick uses for cancelling. The right
            // button's label is not set here, so it keeps whatever updateTime or the layout last
            // gave it.
            101 -> {// 待支付
                requireView().findViewById<LinearLayout>(R.id.order_detail_bottom_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_left).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).visibility = View.VISIBLE
            }
            114,122,121 ->{// 尾款支付
                requireView().findViewById<LinearLayout>(R.id.order_detail_bottom_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).visibility = View.VISIBLE
            }
            142 ->{ // 待发货
                requireView().findViewById<LinearLayout>(R.id.order_detail_bottom_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).text=getString(R.string.delivery)
            }
            211 ->{// 待收货
                requireView().findViewById<LinearLayout>(R.id.order_detail_bottom_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).text=getString(R.string.received_confirm)
            }
            301 ->{// 待评价
                requireView().findViewById<LinearLayout>(R.id.order_detail_bottom_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).text=getString(R.string.go_evaluation)
            }
            // 904提前退定金 待处理
            904 ->{
                requireView().findViewById<LinearLayout>(R.id.order_detail_bottom_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).text=getString(R.string.apply_return_ahead_money)
            }
            // 提前退定金完成
            911 ->{
                requireView().findViewById<LinearLayout>(R.id.order_detail_bottom_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).text=getString(R.string.already_return_ahead_money)
                // Grey styling plus isEnabled false keeps the button visible but stops its clicks
                // from reaching onClick.
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).setBackgroundResource(R.drawable.shape_c_f2f2f2_8)
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).setTextColor(mContext.resources.getColor(R.color.custom_gray))
                requireView().findViewById<TextView>(R.id.order_detail_bottom_right).isEnabled=false
            }
        }
    }

    /**
     * ButterKnife binds this to both bar buttons. It branches on the button id and then on the
     * state cached by setData.
     */
    @OnClick(R.id.order_detail_bottom_left, R.id.order_detail_bottom_right)
    fun onClick(view: View) {
        orderDetail?.let {
            when (view.id) {
                R.id.order_detail_bottom_left -> {
                    // Cancelling is allowed only in state 101, the only state in which updateUI
                    // shows this button.
                    if (orderState != 101) return
                    // Calls the cancel endpoint on an IO thread and maps any emitted response to
                    // true. CancelOrderSubscriber then toasts and posts its event on the main
                    // thread. The lifecycle binding disposes the call if the fragment is destroyed
                    // first.
                    repositoryManager
                        .obtainRetrofitService(OrderService::class.java)
                        .orderCancel(it.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { true }
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(CancelOrderSubscriber(activity, errorHandler))
                }
                R.id.order_detail_bottom_right -> {
                    when (orderState) {
                        101 -> {
                            // Picks the amount from the order type: 12 uses aheadMoney, 20 and 50
                            // use realOrderMoney, and any other type uses reserveMoney. For
                            // example, type 20 gives realOrderMoney with isYuan false and multi
                            // true. Type 50 gives realOrderMoney with isYuan true and multi false.
                            val companionObject = if (it.orderType == 12) {// 定金
                                it.aheadMoney
                            } else if (it.orderType == 20 || it.orderType == 50) {// 全款
                                it.realOrderMoney
                            } else
                                it.reserveMoney// 定金
                            val isYuan = it.orderType == 50
                            val multi=it.orderType == 20
                            OrderPayDialog.newInstance(it.id, companionObject,isYuan,multi,it.buyCounts,it.skuId,it.baseOrderId)
                                .show(childFragmentManager, "Order_Pay")
                        }
                        114, 121, 122 -> { // 尾款支付
                            // The host activity must be OrderDetailActivity, or the cast throws.
                            // Its business flag is passed on with the order.
                            ARouter.getInstance().build("/PAGE/prssoduct/order/balance")
                                .withObject("KEY_OBJECT", it)
                                .withBoolean("KEY_BOOLEAN", (activity as OrderDetailActivity).business)
                                .navigation(activity, LoginNavigationCallbackImpl())
                        }
                        142 -> {
                            // Nothing happens when the fragment has no activity. Inside run, this
                            // refers to the activity, so the dialog and the subscriber get it as
                            // their context.
                            activity?.run {
                                // With shelfState 1, the product is taken off shelf only after the
                                // user confirms. The fragment is handed to
                                // ProductOffShelfSubscriber. Any other shelfState goes straight to
                                // the delivery page.
                                if (it.shelfState == 1) {
                                    MessageDialog.Builder(this)
                                        .setMessage(R.string.off_shelf_confirm)
                                        .setConfirm(R.string.off_shelf_and_delivery)
                                        .setListener {_->
                                            repositoryManager
                                                .obtainRetrofitService(ProductService::class.java)
                                                .productOffShelves(orderDetail!!.transProId)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(ProductOffShelfSubscriber(this, this@ODPartBottomFragment, errorHandler))
                                        }.show()
                                } else {
                                    ARouter.getInstance().build("/PAGE/order/deliver").withObject("KEY_OBJECT", orderDetail).navigation(activity, LoginNavigationCallbackImpl())
                                }
                            }
                        }
                        // Posts OrderEvent(2) under the same tag that CancelOrderSubscriber uses.
                        // Receipt handling is left to whatever subscribes to that tag.
                        211 -> { EventBus.getDefault().post(OrderEvent(2), "TAG_Order_Receive") }
                        301 -> { ARouter.getInstance().build("/PAGE/product/comment").withObject("KEY_OBJECT", it).navigation(activity, LoginNavigationCallbackImpl()) }
                        904 -> { // 提前退定金
                            activity?.apply {
                                // The refund request is sent only from the dialog listener, so
                                // dismissing the dialog sends nothing. It uses the order id read
                                // at the moment of confirming.
                                val dialog = MessageDialog.Builder(this).setTitle(R.string.return_ahead_money_prompt).setMessage(R.string.return_ahead_money_prompt_tips).setListener {
                                    repositoryManager
                                        .obtainRetrofitService(OrderService::class.java)
                                        .orderRefundAHeadReserve(orderDetail!!.id)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(RefundAheadSubscriber(this, errorHandler))
                                }
                                dialog.show()
                            }
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }
}
