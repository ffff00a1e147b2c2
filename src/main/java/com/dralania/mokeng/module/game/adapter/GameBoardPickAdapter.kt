/*
 * Binds each dispatch candidate into a pick-list row with today's gain, a rounded 93dp cover and
 * two overlays driven by the item's flags.
 */
package com.dralania.mokeng.module.game.adapter

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.DispatchInfo
import com.dralania.mokeng.app.dp2px

class GameBoardPickAdapter(data: List<DispatchInfo>) :
    BaseQuickAdapter<DispatchInfo, BaseViewHolder>(R.layout.game_board_pick_item, data) {
    override fun convert(helper: BaseViewHolder, item: DispatchInfo) {
        helper.setText(R.id.game_dispatch_price, "+${item.todayPrice}")
        // setGone shows the view on true. The disable overlay appears when isDispatch is 1 and the
        // selected mark when selected is true, so any other isDispatch value leaves the overlay
        // hidden.
        helper.setGone(R.id.game_dispatch_disable, item.isDispatch == 1)
        helper.setGone(R.id.game_dispatch_selected, item.selected)
        GlideArms.with(mContext)
            .load(item.coverPic)
            .apply(
                RequestOptions()
                    .override(dp2px(93))
                    .transform(CenterCrop(), RoundedCorners(dp2px(12)))
            )
            .into(helper.getView(R.id.game_dispatch_pic))
    }

}
