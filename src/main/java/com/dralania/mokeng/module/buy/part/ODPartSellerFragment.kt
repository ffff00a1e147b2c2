/*
 * Shows the seller name from an OrderDetail handed in through setData; the fragment loads nothing
 * itself, so initData is empty.
 */
package com.dralania.mokeng.module.buy.part

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.jess.arms.mvp.IPresenter

/**
 * 订单详情卖家信息: the seller's name; hidden when the order names none.
 */
class ODPartSellerFragment : MySupportFragment<IPresenter>() {

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.order_detail_part_seller, container, false)

    override fun initData(savedInstanceState: Bundle?) {}

    override fun setData(data: Any?) {
        // Any other payload, null included, is ignored and leaves the view unchanged.
        if (data !is OrderDetail) return
        // requireView throws if setData arrives before the view exists or after it is destroyed.
        requireView().visibility = if (data.targetName.isNullOrEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.order_detail_seller_name).text = data.targetName
    }
}
