/*
 * Binds PitInfo entries to pit cells. The state picks which marker is shown, and selection and
 * state together pick the background. The avatar is loaded with rounded corners, and taps on a
 * cell reach the adapter's child-click listener.
 */
package com.dralania.mokeng.module.product.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.PitInfo

class BountyPitAdapter(data: MutableList<PitInfo>) :
    BaseQuickAdapter<PitInfo, BaseViewHolder>(R.layout.bounty_item_pit, data) {

    override fun convert(helper: BaseViewHolder, item: PitInfo) {
        // One marker shows for each state: the star for 0, the avatar for 1 and "now" for 2. Any
        // other state shows none of them.
        helper.setGone(R.id.bounty_pit_star,item.state==0)
            .setGone(R.id.bounty_pit_now,item.state==2)
            .setGone(R.id.bounty_pit_avatar,item.state==1)
        helper.setBackgroundRes(R.id.bounty_pit_item, when{
            // Selection is checked first, so a selected cell with state 1 is orange, not green.
            item.selected-> R.drawable.zs_orange_12
            item.state==1-> R.drawable.zs_green_12_1
            else->R.drawable.zs_green_12
        })
        GlideArms.with(mContext).load(item.userAvatar).apply(
            RequestOptions().override(dp2px(40)).transform(
                CenterCrop(),
                RoundedCorners(dp2px(12))
            )).into(helper.getView<ImageView>(R.id.bounty_pit_avatar))
        helper.addOnClickListener(R.id.bounty_pit_item)
    }
}
