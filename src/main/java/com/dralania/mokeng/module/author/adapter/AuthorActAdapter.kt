/*
 * Binds each BannerInfo in the list to a row that holds one image, loaded with Glide from imgUrl
 * into author_center_activity_item, center-cropped and then given rounded corners.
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

class AuthorActAdapter(data: List<BannerInfo>) : BaseQuickAdapter<BannerInfo, BaseViewHolder>(R.layout.author_item_act ,data) {
    override fun convert(helper: BaseViewHolder, item: BannerInfo) {
        // The crop runs before RoundedCorners, so the corners are cut on the final cropped shape.
        // getView!! throws if the row layout lacks this id.
        GlideArms.with(mContext).load(item.imgUrl).apply(
            RequestOptions()
                .centerCrop()
                .transform(CenterCrop(), RoundedCorners(dp2px(4)))
        ).into(helper.getView<ImageView>(R.id.author_center_activity_item)!!)
    }
}
