/*
 * Renders each BadgeInfo into a badge cell, loads its icon with Glide and picks how the cell looks
 * from isReach alone.
 */
package com.dralania.mokeng.module.mine.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.BadgeInfo
import com.dralania.mokeng.app.utils.GrayscaleTransformation

/** Badges in the badge page's grid: the icon (grey until reached), the name, then the reach time or "(now/term)". */
class MineBadgeAdapter(data: MutableList<BadgeInfo>) : BaseQuickAdapter<BadgeInfo, BaseViewHolder>(R.layout.mine_badge_item, data) {

    override fun convert(helper: BaseViewHolder, item: BadgeInfo) {
        val reached = item.isReach == 1
        // Only unreached badges get the GrayscaleTransformation; a reached one loads unchanged.
        val request = Glide.with(mContext).load(item.imgUrl)
        (if (reached) request else request.apply(RequestOptions().transform(GrayscaleTransformation(mContext))))
                .into(helper.getView<ImageView>(R.id.badge_item_icon))
        helper.setText(R.id.badge_item_name, item.name)
        // An unreached badge shows its progress, so termNow 3 and term 5 give "(3/5)". A reached
        // badge shows reachTime instead.
        helper.setText(R.id.badge_item_state, if (reached) item.reachTime else "(${item.termNow}/${item.term})")
    }
}
