/*
 * Shows the tracking steps of a shipment, one row per step. Each row splits ftime into a date part
 * and a time part. Position 0 is drawn in black with a dark circle, and later rows use grays with
 * a light circle.
 */
package com.dralania.mokeng.module.buy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.OrderDetail

class OrderExpressAdapter(data: List<OrderDetail.ExpressResultBean.DataBean>) : BaseQuickAdapter<OrderDetail.ExpressResultBean.DataBean, BaseViewHolder>(R.layout.order_item_express, data) {

    override fun convert(helper: BaseViewHolder, item: OrderDetail.ExpressResultBean.DataBean) {
        // ftime is split on single spaces, and only parts 0 and 1 are used; any further parts are
        // dropped. It must contain a space, because part [1] of a string without one throws. Each
        // row's position is read at bind time, so only the first row gets the dark styling.
        helper.setText(R.id.order_express_item_date, item.ftime.split(" ")[0])
                .setTextColor(R.id.order_express_item_date, mContext.resources.getColor(if (helper.adapterPosition == 0) R.color.custom_black else R.color.custom_gray))
                .setText(R.id.order_express_item_time, item.ftime.split(" ")[1])
                .setTextColor(R.id.order_express_item_time, mContext.resources.getColor(if (helper.adapterPosition == 0) R.color.custom_black else R.color.custom_gray))
                .setText(R.id.order_express_item_step, item.context)
                .setTextColor(R.id.order_express_item_step, mContext.resources.getColor(if (helper.adapterPosition == 0) R.color.custom_black else R.color.custom_gray_light))
                .setBackgroundRes(R.id.order_express_item_circle, if (helper.adapterPosition == 0) R.drawable.shape_circle_080b11 else R.drawable.shape_circle_c5c5c5)
    }

}
