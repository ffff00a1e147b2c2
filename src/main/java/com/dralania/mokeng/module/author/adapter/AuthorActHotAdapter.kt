/*
 * Binds each BannerInfo to a row that shows its title, its overTimeStr text and an image loaded by
 * Glide from imgUrl, cropped and with rounded corners.
 */
package com.dralania.mokeng.module.author.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.dp2px

class AuthorActHotAdapter(data: List<BannerInfo>) : BaseQuickAdapter<BannerInfo, BaseViewHolder>(R.layout.author_item_acthot ,data) {
    override fun convert(helper: BaseViewHolder, item: BannerInfo) {
        helper.setText(R.id.author_acthot_item_title,item.title)
            .setText(R.id.author_acthot_item_time,item.overTimeStr)
        // override asks Glide for a result of dp2px(343) by dp2px(129), so the bitmap is cropped
        // to that box before the dp2px(4) corner rounding is applied.
        GlideArms.with(mContext).load(item.imgUrl).apply(
            RequestOptions()
                .override(dp2px(343),dp2px(129))
                .centerCrop()
                .transform(CenterCrop(), RoundedCorners(dp2px(4)))
        ).into(helper.getView<ImageView>(R.id.author_acthot_item_img)!!)
    }
}
