/*
 * Binds one row of a buy-demand order history list, which the BaseQuickAdapter list calls for each
 * visible row. The item's state picks how the type label, the cancel control, the countdown and
 * the action button look. The item's type is used only in the published and pending-payment
 * states. It picks both the label wording and its background. All other fields are filled the same
 * way for every state. The row's product area, cancel view and action button are registered as
 * child click targets, so taps go to the adapter's item-child click listener.
 */
package com.dralania.mokeng.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandOrder
import com.dralania.mokeng.app.removeZero

/**
 * @Description 求购订单历史adapter
 *
 */
class BuyDemandHistoryAdapter(data: MutableList<BuyDemandOrder>) : BaseQuickAdapter<BuyDemandOrder, BaseViewHolder>(R.layout.buy_demand_item_history, data) {
    /**
     * Runs on every bind of a recycled holder, so each state branch sets the label, the visibility
     * of the cancel and countdown views, and the button text, colour and background all together;
     * a branch that left one out would keep the value from the row bound before.
     */
    override fun convert(helper: BaseViewHolder, item: BuyDemandOrder) {
        //商品
        helper.setText(R.id.buy_demand_history_item_name, item.name)
                //sku
                .setText(R.id.buy_demand_history_item_sku, item.skuProperties)
                //求购价
                .setText(R.id.buy_demand_history_item_price, "求购价：¥${item.price.removeZero()}")

        //type:0求购现货,2求购卡牌,其他求购官转
        //state:0、3、4、5交易关闭,1已发布,2待支付,6交易成功
        when (item.state) {
            // Closed state: grey label, cancel and countdown removed from layout (setGone with
            // false means GONE), and the button turns into a light delete-order button with dark
            // text.
            0 -> {
                //交易关闭
                helper.setText(R.id.buy_demand_history_item_type, mContext.getString(R.string.transaction_close))
                        .setTextColor(R.id.buy_demand_history_item_type, mContext.resources.getColor(R.color.white))
                        .setBackgroundRes(R.id.buy_demand_history_item_type, R.drawable.shape_c_c5c5c5_2)

                helper.setGone(R.id.buy_demand_history_item_cancel, false)
                        .setGone(R.id.buy_demand_history_item_left_time, false)
                        .setText(R.id.buy_demand_history_item_btn, mContext.getString(R.string.delete_order))
                        .setTextColor(R.id.buy_demand_history_item_btn, mContext.resources.getColor(R.color.custom_black))
                        .setBackgroundRes(R.id.buy_demand_history_item_btn, R.drawable.shape_c_f2f2f2_4)
            }
            1 -> {//已发布
                // Type gives the label text, for example type 2 gives the card wording, type 0 the
                // spot wording, and any other value, including unexpected ones, falls to the third
                // wording.
                val tag = when (item.type) {
                    0 -> "求购现货"
                    2 -> "求购卡牌"
                    else -> "求购官转"
                }
                // The background is chosen by a second switch on the same type values, so the
                // label text and its drawable stay paired: 0 with shape_c_000000_2, 2 with
                // shape_c_0d84fe_2, anything else with shape_c_dd1a1a_2.
                helper.setText(R.id.buy_demand_history_item_type, tag)
                        .setTextColor(R.id.buy_demand_history_item_type, mContext.resources.getColor(R.color.white))
                        .setBackgroundRes(R.id.buy_demand_history_item_type, when (item.type) {
                            0 -> R.drawable.shape_c_000000_2
                            2 -> R.drawable.shape_c_0d84fe_2
                            else -> R.drawable.shape_c_dd1a1a_2
                        })

                // setGone with true makes the cancel view VISIBLE. The countdown text is set even
                // when it is null, but the view is shown only when overTimeStr is non-null and
                // non-empty, so an order without a deadline string shows no empty gap.
                helper.setGone(R.id.buy_demand_history_item_cancel, true)
                        .setText(R.id.buy_demand_history_item_left_time, item.overTimeStr)
                        .setGone(R.id.buy_demand_history_item_left_time, !item.overTimeStr.isNullOrEmpty())
                        .setText(R.id.buy_demand_history_item_btn, "调价")
                        .setTextColor(R.id.buy_demand_history_item_btn, mContext.resources.getColor(R.color.white))
                        .setBackgroundRes(R.id.buy_demand_history_item_btn, R.drawable.shape_c_000000_4)
            }
            // Same label and countdown rules as the published state; only the button differs,
            // reading the pay wording on the shape_c_dd1a1a_4 background instead of the
            // price-adjust wording on shape_c_000000_4.
            2 -> {//待支付
                val tag = when (item.type) {
                    0 -> "求购现货"
                    2 -> "求购卡牌"
                    else -> "求购官转"
                }
                helper.setText(R.id.buy_demand_history_item_type, tag)
                        .setTextColor(R.id.buy_demand_history_item_type, mContext.resources.getColor(R.color.white))
                        .setBackgroundRes(R.id.buy_demand_history_item_type, when (item.type) {
                            0 -> R.drawable.shape_c_000000_2
                            2 -> R.drawable.shape_c_0d84fe_2
                            else -> R.drawable.shape_c_dd1a1a_2
                        })

                helper.setGone(R.id.buy_demand_history_item_cancel, true)
                        .setText(R.id.buy_demand_history_item_left_time, item.overTimeStr)
                        .setGone(R.id.buy_demand_history_item_left_time, !item.overTimeStr.isNullOrEmpty())
                        .setText(R.id.buy_demand_history_item_btn, "去支付")
                        .setTextColor(R.id.buy_demand_history_item_btn, mContext.resources.getColor(R.color.white))
                        .setBackgroundRes(R.id.buy_demand_history_item_btn, R.drawable.shape_c_dd1a1a_4)
            }
            // States 3, 4 and 5 render exactly like state 0, so a change to the closed look has to
            // be made in both branches.
            3, 4, 5 -> {
                //交易关闭
                helper.setText(R.id.buy_demand_history_item_type, mContext.getString(R.string.transaction_close))
                        .setTextColor(R.id.buy_demand_history_item_type, mContext.resources.getColor(R.color.white))
                        .setBackgroundRes(R.id.buy_demand_history_item_type, R.drawable.shape_c_c5c5c5_2)

                helper.setGone(R.id.buy_demand_history_item_cancel, false)
                        .setGone(R.id.buy_demand_history_item_left_time, false)
                        .setText(R.id.buy_demand_history_item_btn, mContext.getString(R.string.delete_order))
                        .setTextColor(R.id.buy_demand_history_item_btn, mContext.resources.getColor(R.color.custom_black))
                        .setBackgroundRes(R.id.buy_demand_history_item_btn, R.drawable.shape_c_f2f2f2_4)
            }
            // Success uses a literal label rather than a string resource, on the same grey
            // background as closed, and offers the same delete button with cancel and countdown
            // hidden.
            6 -> {//交易成功
                helper.setText(R.id.buy_demand_history_item_type, "交易成功")
                        .setTextColor(R.id.buy_demand_history_item_type, mContext.resources.getColor(R.color.white))
                        .setBackgroundRes(R.id.buy_demand_history_item_type, R.drawable.shape_c_c5c5c5_2)

                helper.setGone(R.id.buy_demand_history_item_cancel, false)
                        .setGone(R.id.buy_demand_history_item_left_time, false)
                        .setText(R.id.buy_demand_history_item_btn, mContext.getString(R.string.delete_order))
                        .setTextColor(R.id.buy_demand_history_item_btn, mContext.resources.getColor(R.color.custom_black))
                        .setBackgroundRes(R.id.buy_demand_history_item_btn, R.drawable.shape_c_f2f2f2_4)
            }
        }

        // The cover is requested again on every bind so that a recycled thumbnail gets replaced by
        // this item's image.
        GlideArms.with(mContext)
                //商品封面
                .load(item.coverPic)
                .into(helper.getView<ImageView>(R.id.buy_demand_history_item_thumb))

        // The same button id shows delete, price-adjust or pay depending on state, so a
        // child-click handler can tell those actions apart only by reading the clicked item's
        // state.
        helper.addOnClickListener(R.id.buy_demand_history_item_product, R.id.buy_demand_history_item_cancel, R.id.buy_demand_history_item_btn)
    }
}
