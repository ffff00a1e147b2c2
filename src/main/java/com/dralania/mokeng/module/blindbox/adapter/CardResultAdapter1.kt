/*
 * Binds LuckCongratulation items into the same bounty_item_card_result layout and literal view ids
 * as CardResultAdapter. Here the sort field drives color, shadow and visibility where that adapter
 * uses childType, and the image and second text come from skuPicture and skuName.
 */
package com.dralania.mokeng.module.blindbox.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.widget.ShadowContainer

class CardResultAdapter1(data: MutableList<LuckCongratulation>) :
    BaseQuickAdapter<LuckCongratulation, BaseViewHolder>(R.layout.bounty_item_card_result, data) {

    override fun convert(helper: BaseViewHolder, item: LuckCongratulation) {

        // skuPicture is loaded at dp2px(84) with a center crop and 8 dp corners.
        GlideArms.with(mContext)
            .load(item.skuPicture)
            .apply(
                RequestOptions()
                    .override(dp2px(84))
                    .transform(CenterCrop(), RoundedCorners(dp2px(8)))
            )
            .into(helper.getView<ImageView>(2131364102))

        helper.setText(2131364108, item.skuProperties)
        // The second text shows skuName where CardResultAdapter shows remark.
        helper.setText(2131364126, item.skuName)

        // sort values 2, 3, 4, 5, 10 and 11 get their own colors, and any other value, such as 0,
        // gives white.
        val color = mContext.resources.getColor(
            when (item.sort) {
                2, 3 -> R.color.app_color_orange
                4, 5 -> R.color.moli_color_gold
                10 -> R.color.moli_color_purple
                11 -> R.color.moli_color_blue
                else -> R.color.white
            }
        )
        helper.setTextColor(2131364108, color)
        helper.setTextColor(2131364126, color)

        val outer = helper.getView<ShadowContainer>(2131364114)
        // The shadow takes the color in every case but is drawn only for the six non-white sort
        // values.
        outer.setShadowColor(color)
        outer.setDrawShadow(
            (item.sort == 2 || item.sort == 3 || item.sort == 4 || item.sort == 5 || item.sort == 10 || item.sort == 11)
        )

        // Shown for sort 2, 3, 4, 5 and 10. Sort 11 keeps its shadow but hides this view, as in
        // CardResultAdapter.
        helper.setGone(
            2131364120,
            (item.sort == 2 || item.sort == 3 || item.sort == 4 || item.sort == 5 || item.sort == 10)
        )
    }
}
