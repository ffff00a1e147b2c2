/*
 * Binds each purchase order to a buy_item row: the text fields, the cover image, an order-type
 * label and icon, and a status label whose text, color and delete-button visibility depend on the
 * numeric state. When orderType is 40, the row hides the detail button and instead shows a nested
 * OrderBlindBoxAdapter built from childOrderList. A bar under that list flips the child adapter's
 * isShowAll flag and redraws the list, so it expands past the first five children or collapses
 * back. Clicks on the seller layout, detail and delete views go to the owning screen as item-child
 * clicks. Clicks on a child item open the order detail route directly.
 */
package com.dralania.mokeng.module.buy.adapter

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.data.entity.OrderListInfo
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import java.util.Locale

/**
 * 功能：购买
 */
class BuyListAdapter(data: List<OrderListInfo>) : BaseQuickAdapter<OrderListInfo, BaseViewHolder>(R.layout.buy_item, data) {

    override fun convert(helper: BaseViewHolder, item: OrderListInfo) {
        // In setGone the flag means visible, so the detail button and the nested list are never
        // shown together. The price is the price_unit string plus orderMoney to two decimals; for
        // example, 12.5 becomes the unit followed by "12.50".
        helper.setText(R.id.buy_item_seller_name, item.targetName) //卖方名字
                .setText(R.id.buy_item_product_name, item.pName) //商品名字
                .setText(R.id.buy_item_product_count, "x" + item.buyCounts) //商品数量
                .setText(R.id.buy_item_product_sku, item.skuProperties) //商品属性
                .setText(
                        R.id.buy_item_product_money,
                        String.format(
                                Locale.getDefault(),
                                mContext.getString(R.string.price_unit) + "%.2f",
                                item.orderMoney
                        )
                ) //商品价格
                .setText(R.id.buy_item_order_status, getType(item.orderType, mContext)) //订单类型
                .setGone(R.id.buy_item_detail, item.orderType != 40) //盲盒隐藏详情按钮
                .setGone(R.id.buy_item_recycler, item.orderType == 40) //盲盒显示RecyclerView
        // The cover image is loaded from item.coverPic into the row's main picture.
        GlideArms.with(mContext).load(item.coverPic).into(helper.getView<ImageView>(R.id.buy_item_pic)/*商品图片*/)

        GlideArms.with(mContext)
                .load(
                        when (item.orderType) {
                            // Types 10 and 12 share the reserve icon. Every other type, including
                            // 20, 40 and 50, falls through to the cash-commodity icon.
                            10, 12 -> R.mipmap.ic_reserve
                            30 -> R.mipmap.ic_make_over
                            31 -> R.mipmap.ic_orders_request
                            else -> R.mipmap.ic_cash_commodity
                        }
                )
                .into(helper.getView<ImageView>(R.id.buy_item_order_status_img))

        //盲盒
        if (item.orderType == 40) {
            // A new child adapter is built on every bind, so isShowAll starts false each time. The
            // arrow and text set just below match that collapsed state.
            val adapter = OrderBlindBoxAdapter(item.childOrderList)
            helper.getView<RecyclerView>(R.id.buy_item_recycler).apply {
                // The layout manager is assigned before bindToRecyclerView attaches the adapter,
                // because the RecyclerView cannot lay out children without one.
                layoutManager = LinearLayoutManager(mContext)
                adapter.bindToRecyclerView(this)
            }

            //跳转订单详情页
            adapter.setOnItemClickListener { _, _, _ ->
                ARouter.getInstance()
                        .build("/PAGE/order/detail")
                        .withString("KEY_ID", item.id)
                        .navigation(mContext, LoginNavigationCallbackImpl())
            }

            //展开折叠，默认显示前5个
            helper.setText(R.id.buy_item_recycler_text, mContext.getString(R.string.expand_left_product, item.childOrderList.size - 5))
                    .setGone(R.id.buy_item_recycler_bar, item.childOrderList.size > 5)
                    .setImageResource(R.id.buy_item_recycler_image, R.mipmap.ic_indent_pull_down)
                    .setOnClickListener(R.id.buy_item_recycler_bar) { _ ->
                        adapter.isShowAll = !adapter.isShowAll
                        // Every child row is rebound here, so each one re-checks isShowAll against
                        // its own position in its convert.
                        adapter.notifyDataSetChanged()
                        // With 8 children, the collapsed text gets 3 as its count. With 5 or
                        // fewer, the bar is gone, so the zero or negative count is not seen.
                        helper.setImageResource(R.id.buy_item_recycler_image, if (adapter.isShowAll) R.mipmap.ic_indent_pick_up else R.mipmap.ic_indent_pull_down)
                                .setText(R.id.buy_item_recycler_text, if (adapter.isShowAll) mContext.getString(R.string.collapse) else mContext.getString(R.string.expand_left_product, item.childOrderList.size - 5))

                    }
        } else {
            // Row holders are recycled, so a plain order must hide a bar that a blind-box row may
            // have shown.
            helper.setGone(R.id.buy_item_recycler_bar, false)
        }

        //刷新状态
        updateState(helper, item.state, item)

        //添加点击事件。OnItemChildClickListener
        helper.addOnClickListener(R.id.buy_item_seller_layout, R.id.buy_item_detail, R.id.buy_item_delete)
    }

    /**
     * Sets the status text and color and toggles the delete button from the state code. Delete is
     * shown for 411, 311, 312, 905, 901 and 902–904, and hidden for every other listed state. A
     * state not listed leaves all three views as they were.
     */
    private fun updateState(helper: BaseViewHolder, state: Int, item: OrderListInfo) {
        when (state) {
            101 -> {//待付款
                helper.setText(R.id.buy_item_state, R.string.wait_pay)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            201 -> {//待发货
                helper.setText(R.id.buy_item_state, R.string.wait_delivery)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            211 -> {//待收货
                helper.setText(R.id.buy_item_state, R.string.to_be_received)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            301 -> {//待评价
                // When the server sends a non-empty extra, it replaces the default to-be-evaluated
                // label.
                val text = if (item.extra.isNullOrEmpty()) mContext.resources.getString(R.string.to_be_evaluated) else item.extra
                helper.setText(R.id.buy_item_state, text)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            // The refund-under-review state stays red, and delete stays hidden until the refund
            // succeeds.
            401 -> {//申请退款审核中
                helper.setText(R.id.buy_item_state, R.string.in_refund_application)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            411 -> {//申请退款成功
                helper.setText(R.id.buy_item_state, R.string.refund_success)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_gray_light))
                        .setGone(R.id.buy_item_delete, true)
            }
            141 -> {//input_warehouse待入仓
                helper.setText(R.id.buy_item_state, R.string.to_be_stored)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            142 -> { //重新入仓
                helper.setText(R.id.buy_item_state, R.string.depositing)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            311 -> { //nor_finish正常完成
                helper.setText(R.id.buy_item_state, R.string.transaction_success)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_gray_light))
                        .setGone(R.id.buy_item_delete, true)
            }
            // Codes 312 and 905 both show the transferred label in gray.
            312, 905 -> {//output_finish提货完成
                helper.setText(R.id.buy_item_state, R.string.transferred)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_gray_light))
                        .setGone(R.id.buy_item_delete, true)
            }
            // All four closing codes share the same transaction-closed label and show the delete
            // button.
            911, 902, 903, 904 -> { //cancel_cancel未付款取消 / cbr_close管理员关闭 /rp_close商家关闭/ ucl_close：用户取消关闭
                helper.setText(R.id.buy_item_state, R.string.transaction_close)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_gray_light))
                        .setGone(R.id.buy_item_delete, true)
            }
            // The label, price_unit and reserveMoney are joined and then passed through
            // removeZero. The empty-string pieces add nothing. The green color marks deposit
            // already paid.
            111, 112 -> { //支付预定金
                helper.setText(R.id.buy_item_state, removeZero(mContext.getString(R.string.deposit_paid) + "" + mContext.getString(R.string.price_unit) + "" + item.reserveMoney))
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_green))
                        .setGone(R.id.buy_item_delete, false)
            }
            // Shows aheadMoney after a full-width colon, also in green.
            113 -> { //商家已上架待付尾款
                helper.setText(R.id.buy_item_state, removeZero(mContext.getString(R.string.ahead_money) + "：" + mContext.getString(R.string.price_unit) + "" + item.aheadMoney))
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_green))
                        .setGone(R.id.buy_item_delete, false)
            }
            // Shows reserveMoney like states 111 and 112, but in red, because money is still owed.
            114 -> { //待付补充金
                helper.setText(R.id.buy_item_state, removeZero(mContext.getString(R.string.to_be_reserve_supp) + "：" + mContext.getString(R.string.price_unit) + "" + item.reserveMoney))
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            // Shows supplementMoney as the balance still to be paid.
            121, 122 -> { //待付尾款
                helper.setText(R.id.buy_item_state, removeZero(mContext.getString(R.string.balance_to_be_paid) + "" + mContext.getString(R.string.price_unit) + "" + item.supplementMoney))
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            123 -> { //转让中
                helper.setText(R.id.buy_item_state, R.string.in_transfer)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_red))
                        .setGone(R.id.buy_item_delete, false)
            }
            // This state is labeled as cancelled in gray, and delete is allowed.
            901 -> { //支付未完成
                helper.setText(R.id.buy_item_state, R.string.transaction_cancel)
                        .setTextColor(R.id.buy_item_state, mContext.resources.getColor(R.color.custom_gray_light))
                        .setGone(R.id.buy_item_delete, true)
            }
        }
    }

    /**
     * Blind-box type 40 shares the spot-goods label with 20 and 50. An unknown type returns an
     * empty string, which leaves the order-status text blank.
     */
    private fun getType(orderType: Int, context: Context): String {
        return when (orderType) {
            10, 12 -> context.getString(R.string.book) //定金产品
            20, 40, 50 -> context.getString(R.string.spot_goods) //即时现货产品
            30 -> context.getString(R.string.trans) //转让
            31 -> context.getString(R.string.buy_demand) //求购
            else -> ""
        }
    }

}
