/*
 * Binds one bid per row: a circular avatar, name, price, remark, and a state label where states 1
 * to 3 get fixed text and any other state shows the bid's date. The seller flag and the user are
 * plain fields that are read only while binding, so set them before rows bind or refresh the
 * adapter afterwards.
 */
package com.dralania.mokeng.module.trading.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.module.trading.bean.TradingBuyerInfo
import com.dralania.mokeng.module.trading.utils.ShowProductListener

/**
 * The bids of a trade. The owner (seller) may accept or reject an open bid; a bidder may withdraw
 * their own open bid.
 */
class TradingDetailAdapter(data: MutableList<TradingBuyerInfo>, private val listener: ShowProductListener) :
        BaseQuickAdapter<TradingBuyerInfo, BaseViewHolder>(R.layout.trading_detail_item, data) {
    private var user: UserInfo? = null
    private var seller = false

    fun setUserInfo(userInfo: UserInfo?) {
        user = userInfo
    }

    fun setSeller(isSeller: Boolean) {
        seller = isSeller
    }

    override fun convert(helper: BaseViewHolder, item: TradingBuyerInfo) {
        GlideArms.with(mContext).load(item.userAvatar).circleCrop().into(helper.getView(R.id.trading_buyer_avatar))
        helper.setText(R.id.trading_buyer_name, item.userName)
        helper.setText(R.id.trading_buyer_price, "出价：¥${item.price}".removeZero())
        helper.setText(R.id.trading_buyer_remark, item.remark ?: "")
        // State 0 or null falls to the else branch, so an open bid shows its dateStr.
        helper.setText(R.id.trading_buyer_state, when (item.state) {
            1 -> "已成交"
            2 -> "已撤回"
            3 -> "未成交"
            else -> item.dateStr ?: ""
        })
        val open = item.state == 0
        helper.setGone(R.id.trading_item_ok, seller && open)
        helper.setGone(R.id.trading_item_reject, seller && open)
        // Without the null check, a bid with no userId would match when no user is set, because
        // null == null, and would show withdraw.
        helper.setGone(R.id.trading_item_cancel, !seller && open && item.userId != null && item.userId == user?.id)
        helper.addOnClickListener(R.id.trading_item_ok, R.id.trading_item_reject, R.id.trading_item_cancel)
    }
}
