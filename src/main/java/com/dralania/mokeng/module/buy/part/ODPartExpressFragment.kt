/*
 * Shows an order's shipping-tracking row and receiver-address block, choosing which of four views
 * are visible from the order type, the order state and the deposit flag. setData must run before
 * any click, because onClick reads the lateinit orderDetail; it caches the type and state and then
 * redraws through updateUI. A click either opens the express page with a result object filled from
 * the order's company and code, or opens the address picker with its result returned to the host
 * activity. showOverTime can be called afterwards to remove the update-address button and its
 * listener.
 */
package com.dralania.mokeng.module.buy.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import kotlinx.android.synthetic.main.order_detail_part_express.*

/**
 * 订单详情物流与收货信息
 */
class ODPartExpressFragment : MySupportFragment<IPresenter>() {

    private var orderType = 0//订单类型
    private var orderState = 0//订单状态
    // Lateinit, so reading it before setData has assigned it throws
    // UninitializedPropertyAccessException.
    lateinit var orderDetail: OrderDetail//订单信息

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.order_detail_part_express, container, false)
    }

    override fun setData(data: Any?) {
        // Any other input, null included, is ignored and leaves the previous order and views as
        // they were.
        if (data !is OrderDetail)
            return

        orderDetail = data
        orderType = orderDetail.orderType
        orderState = orderDetail.state

        updateUI()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }


    // ButterKnife binds all three view ids to this one handler, which branches on the clicked id.
    @OnClick(R.id.order_detail_express_layout, R.id.order_detail_receive_new, R.id.order_detail_receive_update)
    fun onClick(view: View?) {
        when (view!!.id) {
            R.id.order_detail_express_layout -> {
                //查看物流
                if (TextUtils.isEmpty(orderDetail.expressCode) && TextUtils.isEmpty(orderDetail.expressCompany))
                    // Either the express code or the company alone is enough to open the tracking
                    // page; nothing happens only when both are empty.
                    return

                // Created on demand so the page always gets an object carrying company (com) and
                // number (nu); this writes into orderDetail, so a later updateUI sees a non-null
                // result.
                if (orderDetail.expressResult == null)
                    orderDetail.expressResult = OrderDetail.ExpressResultBean()

                orderDetail.expressResult!!.com = orderDetail.expressCompany
                orderDetail.expressResult!!.nu = orderDetail.expressCode

                // The target page must read the object under the same KEY_OBJECT key.
                ARouter.getInstance().build("/PAGE/order/express")
                        .withObject("KEY_OBJECT", orderDetail.expressResult)
                        .navigation()
            }
            R.id.order_detail_receive_new -> {
                //跳转至选择地址，仅状态101时可修改
                if (orderState == 101)
                    // Passing the activity and a request code sends the picked address to the host
                    // activity's onActivityResult under Address_Choose, not to this fragment.
                    ARouter.getInstance().build("/PAGE/mine/address/pick")
                            .navigation(activity, Constants.RequestCode.Address_Choose, LoginNavigationCallbackImpl())
            }
            // No state check here; updateUI only makes this button visible at state 101.
            R.id.order_detail_receive_update -> {
                //跳转至选择地址
                ARouter.getInstance().build("/PAGE/mine/address/pick")
                        .navigation(activity, Constants.RequestCode.Address_Choose, LoginNavigationCallbackImpl())
            }
        }
    }

    // All four views are hidden first, so every call recomputes visibility from scratch whatever
    // an earlier call showed.
    private fun updateUI() {
        //物流信息
        order_detail_receive_update.visibility = View.GONE//更新地址
        order_detail_express_layout.visibility = View.GONE//物流信息
        order_detail_receive_new.visibility = View.GONE//添加地址按钮
        order_detail_receive_layout.visibility = View.GONE//收件人信息

        //寄存订单在状态101时全部隐藏
        if (orderType == 20 && orderDetail.depositMokeng == 1 && orderState == 101)
            // Returning here also leaves the receiver and express texts unset.
            return

        when (orderType) {
            20, 40, 50 -> {
                // Skipped for states 141, 142 and 908, and for depositMokeng 1 at state 101 unless
                // targetType is 0. Since type 20 with that deposit state already returned, the
                // deposit clause only matters for types 40 and 50; e.g. type 40, state 101,
                // depositMokeng 1, targetType 2 shows neither block.
                if (orderState != 141 && orderState != 142 && orderState != 908
                        && (orderDetail.depositMokeng != 1 || orderState != 101 || orderDetail.targetType == 0)) {
                    if (orderDetail.fullAddress.isNullOrEmpty()) {
                        order_detail_receive_layout.visibility = View.GONE
                        // With no address, the add button is offered except in states 901, 902 and
                        // 903.
                        order_detail_receive_new.visibility = if (orderState != 901 && orderState != 902 && orderState != 903) View.VISIBLE else View.GONE
                    } else {
                        order_detail_receive_new.visibility = View.GONE
                        order_detail_receive_layout.visibility = View.VISIBLE
                    }
                }
            }

            // Types 10 and 12 show the receiver block in these four states even without an
            // address, in which case its texts are not filled below.
            10, 12 -> {
                when (orderState) {
                    201, 211, 301, 311 -> {
                        order_detail_receive_layout.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Applies to every order type; only the deposit case above returns before this point.
        if (orderState == 101)
            order_detail_receive_update.visibility = View.VISIBLE

        // The express row is shown at 211 and 301 for every type, and at 311 for every type except
        // 30; any other state keeps it hidden.
        when (orderState) {
            211, 301 -> order_detail_express_layout.visibility = View.VISIBLE
            //类型30不显示物流
            311 -> order_detail_express_layout.visibility = if (orderType != 30) View.VISIBLE else View.GONE
        }

        // The texts are only filled when an address exists; the name line is the receiver label, a
        // full-width colon and the name.
        if (!orderDetail.fullAddress.isNullOrEmpty()) {
            order_detail_receive_name.text = getString(R.string.receiver) + "：" + orderDetail.reciver
            order_detail_receive_phone.text = orderDetail.mobile
            order_detail_receive_address.text = orderDetail.fullAddress
        }

        if (orderDetail.expressResult != null) {
            // Uses the context of the first data entry, falling back to the result's message when
            // the list is null or empty.
            if (orderDetail.expressResult.data != null && orderDetail.expressResult.data.size > 0)
                order_detail_express.text = orderDetail.expressResult.data[0].context
            else
                order_detail_express.text = orderDetail.expressResult.message
        } else {
            order_detail_express.text = getString(R.string.no_query_result)
        }
    }

    // Clearing the listener as well as hiding the button means clicks do nothing even if the
    // button is shown again.
    fun showOverTime() {
        //禁用并隐藏更新地址
        order_detail_receive_update.setOnClickListener(null)
        order_detail_receive_update.visibility = View.GONE

    }
}
