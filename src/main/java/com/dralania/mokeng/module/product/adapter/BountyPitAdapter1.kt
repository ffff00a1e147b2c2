/*
 * Binds PitInfo the same way as BountyPitAdapter but with the bounty_item_pit1 layout. The state
 * picks the visible marker, selection outranks state for the background, and cell taps go to the
 * child-click listener.
 */
package com.dralania.mokeng.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.PitInfo

class BountyPitAdapter1(data: MutableList<PitInfo>) :
    BaseQuickAdapter<PitInfo, BaseViewHolder>(R.layout.bounty_item_pit1, data) {

    override fun convert(helper: BaseViewHolder, item: PitInfo) {
        helper.setGone(R.id.bounty_pit_star,item.state==0)
            .setGone(R.id.bounty_pit_now,item.state==2)
            .setGone(R.id.bounty_pit_avatar,item.state==1)
        helper.setBackgroundRes(R.id.bounty_pit_item, when{
            item.selected-> R.drawable.zs_orange_12
            item.state==1-> R.drawable.zs_green_12_1
            else->R.drawable.zs_green_12
        })
        // Unlike BountyPitAdapter, this sizes the avatar to 28dp and crops it to a circle.
        GlideArms.with(mContext).load(item.userAvatar).override(dp2px(28)).circleCrop().into(
            helper.getView<ImageView>(R.id.bounty_pit_avatar))
        helper.addOnClickListener(R.id.bounty_pit_item)
    }
}
