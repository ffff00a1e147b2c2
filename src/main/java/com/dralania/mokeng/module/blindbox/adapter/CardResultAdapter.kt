/*
 * Binds BlindBoxCongratulation items into bounty_item_card_result cards with the same childType
 * color and shadow rules as BlindResultAdapter. Here the views are addressed by literal integer
 * ids rather than R.id names. One extra view is shown for most colored types but left out for
 * childType 11.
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
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.widget.ShadowContainer

class CardResultAdapter(data: MutableList<BlindBoxCongratulation>) :
    BaseQuickAdapter<BlindBoxCongratulation, BaseViewHolder>(R.layout.bounty_item_card_result, data) {

    override fun convert(helper: BaseViewHolder, item: BlindBoxCongratulation) {

        // The card image is requested at dp2px(84), center-cropped and then given 8 dp corners.
        GlideArms.with(mContext)
            .load(item.coverPic)
            .apply(
                RequestOptions()
                    .override(dp2px(84))
                    .transform(CenterCrop(), RoundedCorners(dp2px(8)))
            )
            .into(helper.getView<ImageView>(2131364102))

        // The first text takes skuProperties and the second takes remark. Both are recolored below
        // with the same value.
        helper.setText(2131364108, item.skuProperties)
        helper.setText(2131364126, item.remark)

        // Same mapping as the other adapters, for example childType 4 or 5 gives gold and an
        // unknown value gives white.
        val color = mContext.resources.getColor(
            when (item.childType) {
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
        outer.setShadowColor(color)
        // The shadow is drawn for childType 2, 3, 4, 5, 10 and 11, matching the non-white colors.
        outer.setDrawShadow(
            (item.childType == 2 || item.childType == 3 || item.childType == 4 || item.childType == 5 || item.childType == 10 || item.childType == 11)
        )

        // This view uses the shadow's list minus 11. So childType 11 gets blue text and a shadow
        // but has this view GONE.
        helper.setGone(2131364120, (item.childType == 2 || item.childType == 3 || item.childType == 4 || item.childType == 5 || item.childType == 10))
    }
}
