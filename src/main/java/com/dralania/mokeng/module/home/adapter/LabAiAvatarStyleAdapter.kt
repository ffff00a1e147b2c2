/*
 * Shows avatar styles, each cell with its description text, a selected marker and a rounded,
 * center-cropped image loaded by Glide.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.LabAiAvatarStyle
import com.dralania.mokeng.app.dp2px

class LabAiAvatarStyleAdapter(data: MutableList<LabAiAvatarStyle>) : BaseQuickAdapter<LabAiAvatarStyle, BaseViewHolder>(
    R.layout.lab_ai_avatar_item_style, data){
    override fun convert(helper: BaseViewHolder, item: LabAiAvatarStyle) {
        helper.setText(R.id.item_ai_avatar_style_name, item.des)
        // In this adapter library the flag means visible, so the marker shows when item.selected
        // is true and is gone otherwise.
        helper.setGone(R.id.item_ai_avatar_style_selected, item.selected)

        // No override size is set, so Glide sizes the image to its target view before cropping and
        // rounding.
        Glide.with(mContext).load(item.img).apply(
            RequestOptions().run {
                transform(CenterCrop(), RoundedCorners(dp2px(8)))
            }
        ).into(helper.getView<ImageView>(R.id.item_ai_avatar_style_image))
    }
}
