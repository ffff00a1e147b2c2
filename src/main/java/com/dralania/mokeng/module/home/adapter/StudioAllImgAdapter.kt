/*
 * Loads each preview image URL of a studio's strip into an 87dp cell, cropped to fill and with 8dp
 * rounded corners.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px

class StudioAllImgAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.studio_all_item_img, data
){
    override fun convert(helper: BaseViewHolder, item: String) {
        GlideArms.with(mContext).load(item).apply(
            RequestOptions().run {
                override(dp2px(87))
                centerCrop()
                // transform replaces the transformation set by centerCrop just above, so
                // CenterCrop followed by RoundedCorners is the one applied.
                transform(CenterCrop(), RoundedCorners(dp2px(8)))
            }
        ).into(helper.getView<ImageView>(R.id.image))
    }
}
