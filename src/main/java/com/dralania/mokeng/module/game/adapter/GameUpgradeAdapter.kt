/*
 * Binds the plots offered for upgrade into rows with a coordinate label, a rounded 72dp cover and
 * a selected mark. Selection is read from the item on each bind, so a change needs a rebind to
 * show.
 */
package com.dralania.mokeng.module.game.adapter

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.BoardDetail
import com.dralania.mokeng.app.dp2px

class GameUpgradeAdapter(data: List<BoardDetail>) :
    BaseQuickAdapter<BoardDetail, BaseViewHolder>(R.layout.game_upgrade_item, data) {
    override fun convert(helper: BaseViewHolder, item: BoardDetail) {
        // The label joins the two values with a dash, so x 4 and y 7 give "4-7".
        helper.setText(R.id.game_upgrade_item_xy, "${item.x}-${item.y}")
        // setGone shows the mark while selected is true and hides it otherwise.
        helper.setGone(R.id.game_upgrade_item_selected, item.selected)
        GlideArms.with(mContext)
            .load(item.coverPic)
            .apply(
                RequestOptions()
                    .override(dp2px(72))
                    .transform(CenterCrop(), RoundedCorners(dp2px(15)))
            )
            .into(helper.getView(R.id.game_upgrade_item_pic))
    }

}
