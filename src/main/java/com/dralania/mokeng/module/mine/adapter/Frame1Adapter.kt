package com.dralania.mokeng.module.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Frame
import com.jess.arms.http.imageloader.glide.GlideArms

/**
 * Avatar frames in the coin page's grid: the frame picture, then 佩戴中 / 已拥有 / its coin price
 * (or VIP only); the selected one is drawn on a dark card.
 */
class Frame1Adapter(data: MutableList<Frame>) : BaseQuickAdapter<Frame, BaseViewHolder>(R.layout.mine_item_frame, data) {

    override fun convert(helper: BaseViewHolder, item: Frame) {
        GlideArms.with(mContext).load(item.realImg).into(helper.getView<ImageView>(R.id.frame_item_img))
        helper.setText(
            R.id.frame_item_state, when {
                item.isWear == 1 -> "佩戴中"
                item.isGet == 1 -> "已拥有"
                item.type == 0 -> "会员专享"
                else -> "${item.coin ?: ""}${mContext.getString(R.string.moc_coin)}"
            }
        )
        helper.setBackgroundRes(R.id.frame_item_root, if (item.isSelected) R.drawable.shape_c_000000_12 else R.drawable.shape_c_ffffff_12)
        helper.setTextColor(R.id.frame_item_state, mContext.resources.getColor(if (item.isSelected) R.color.custom_white else R.color.custom_black))
    }
}
