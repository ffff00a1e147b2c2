/*
 * Binds each BannerInfo to a side-by-side card, setting the title text and loading the picture
 * through Glide at 280×120 dp.
 */
package com.dralania.mokeng.module.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.BannerInfo

/**
 * Banners laid out side by side (no auto play): image and title.
 */
class TangramHorizontalRectangleBannerAdapter(data: MutableList<BannerInfo>) :
    BaseQuickAdapter<BannerInfo, BaseViewHolder>(R.layout.tangram_horizontal_rectangle_banner_item, data) {

    override fun convert(helper: BaseViewHolder, item: BannerInfo) {
        helper.setText(R.id.tangram_banner_title, item.title ?: "")
        // The flag means visible, so a null or empty title hides the title view instead of leaving
        // a blank line.
        helper.setGone(R.id.tangram_banner_title, !item.title.isNullOrEmpty())
        // The placeholder shows while the picture loads, and the error image shows on failure.
        GlideArms.with(mContext)
            .load(item.imgUrl)
            .override(280.dp2px(), 120.dp2px())
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.tangram_banner_image))
    }
}
