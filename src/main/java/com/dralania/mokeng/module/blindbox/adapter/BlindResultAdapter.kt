/*
 * Binds BlindBoxCongratulation items into bounty_item_result rows. childType selects one color,
 * which is applied to both texts and to the ShadowContainer's shadow, and it also decides whether
 * the shadow is drawn and whether box_num1 shows.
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

class BlindResultAdapter(data: MutableList<BlindBoxCongratulation>) :
    BaseQuickAdapter<BlindBoxCongratulation, BaseViewHolder>(R.layout.bounty_item_result, data) {

    override fun convert(helper: BaseViewHolder, item: BlindBoxCongratulation) {

        // box_num1 is visible only for childType 4 or 5 and is GONE for every other value.
        helper.setText(R.id.box_type, item.skuProperties)
            .setText(R.id.box_detail, item.remark)
            .setGone(R.id.box_num1, item.childType == 4 || item.childType == 5)

        // For example, childType 10 gives purple and 3 gives orange, while an unlisted value such
        // as 7 gives white.
        val color = mContext.resources.getColor(
            when (item.childType) {
                2, 3 -> R.color.app_color_orange
                4, 5 -> R.color.moli_color_gold
                10 -> R.color.moli_color_purple
                11 -> R.color.moli_color_blue
                else -> R.color.white
            }
        )
        helper.setTextColor(R.id.box_type, color)
            .setTextColor(R.id.box_detail, color)

        val outer = helper.getView<ShadowContainer>(R.id.box_outer)
        // The color is set even when no shadow will be drawn.
        outer.setShadowColor(color)
        // The shadow is drawn for exactly the six childType values that map to a non-white color,
        // so white items never get a shadow.
        outer.setDrawShadow(
            (item.childType == 2 || item.childType == 3 || item.childType == 4 || item.childType == 5 || item.childType == 10 || item.childType == 11)
        )

        // Covers are requested at dp2px(200) with 8 dp rounding applied after the center crop.
        GlideArms.with(mContext)
            .load(item.coverPic)
            .apply(
                RequestOptions()
                    .override(dp2px(200))
                    .transform(CenterCrop(), RoundedCorners(dp2px(8)))
            )
            .into(helper.getView<ImageView>(R.id.box_cover))
    }
}
