/*
 * Binds each points coupon into a row whose score, limit text, exchange button and layout variant
 * follow the coupon's state and couponType. The button's clicks go to the adapter's child click
 * listener.
 */
package com.dralania.mokeng.module.game.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.IntegralCoupon
import com.dralania.mokeng.app.removeZero

class GameCouponAdapter(data: List<IntegralCoupon>) :
    BaseQuickAdapter<IntegralCoupon, BaseViewHolder>(R.layout.game_item_coupon, data) {
    override fun convert(helper: BaseViewHolder, item: IntegralCoupon) {
        // State 1 turns the button into a gray limit-reached label, and every other state shows a
        // white exchange label. couponType 0 shows the money layout and 1 shows the other block,
        // so any other type hides both.
        helper.setText(
            R.id.coupon_score,
            "${item.score}${mContext.getString(R.string.moc_coin)}"
        )
            .setText(R.id.coupon_money, item.amount.toString().removeZero())
            .setText(R.id.coupon_conditions, item.name)
            .setText(
                R.id.coupon_use,
                if (item.state == 1) mContext.getString(R.string.purchase_limit_has_been_reached) else mContext.getString(
                    R.string.exchange
                )
            )
            .setTextColor(
                R.id.coupon_use,
                mContext.resources.getColor(if (item.state == 1) R.color.custom_gray else R.color.custom_white)
            )
            .setText(
                R.id.coupon_limit,
                mContext.getString(R.string.purchase_limit) + "：" + item.limitBuy
            )
            .setGone(R.id.coupon_money_layout, item.couponType == 0)
            .setGone(R.id.coupon_niubi, item.couponType == 1)
            .addOnClickListener(R.id.coupon_use)
    }

}
