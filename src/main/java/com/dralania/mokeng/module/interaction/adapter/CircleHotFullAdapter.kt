/*
 * Binds a circle row into the full hot layout with the same steps as the smaller hot list: name,
 * intro, a rounded avatar, then up to three pictures from the start of hotPics. The three slots
 * are shown or hidden from the list size before anything returns. Each shown slot then loads the
 * picture with the same index.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.dp2px

class CircleHotFullAdapter(data: MutableList<CircleInfo>) : BaseQuickAdapter<CircleInfo, BaseViewHolder>(R.layout.interaction_circle_item_hot_full, data) {
    override fun convert(helper: BaseViewHolder, item: CircleInfo) {
        helper.setText(R.id.circle_item_name, item.name)
                .setText(R.id.circle_item_intro, item.intro)
                .setGone(R.id.circle_item_recent_one, item.hotPics?.isNotEmpty() == true)
                .setGone(R.id.circle_item_recent_two, item.hotPics?.size?: 0 > 1)
                .setGone(R.id.circle_item_recent_three, item.hotPics?.size?: 0 > 2)
        GlideArms.with(mContext).load(item.avatar)
                .placeholder(R.mipmap.img_default_square)
                .error(R.mipmap.img_error_square)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px())))
                .into(helper.getView<View>(R.id.circle_item_avatar) as ImageView)
        // Returning here after the avatar load means a null or empty list starts no picture
        // requests; the slots were already hidden above.
        if (item.hotPics.isNullOrEmpty()) return
        if (item.hotPics?.isNotEmpty() == true) {
            GlideArms.with(mContext).load(item.hotPics?.get(0))
                    .placeholder(R.mipmap.img_default_square)
                    .error(R.mipmap.img_error_square)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px())))
                    .into(helper.getView<View>(R.id.circle_item_recent_one) as ImageView)
        }
        if (item.hotPics?.size?: 0 > 1) {
            GlideArms.with(mContext).load(item.hotPics?.get(1))
                    .placeholder(R.mipmap.img_default_square)
                    .error(R.mipmap.img_error_square)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px())))
                    .into(helper.getView<View>(R.id.circle_item_recent_two) as ImageView)
        }
        // The third slot needs three or more pictures; a list of five still fills only indices 0
        // to 2.
        if (item.hotPics?.size?: 0 > 2) {
            GlideArms.with(mContext).load(item.hotPics?.get(2))
                    .placeholder(R.mipmap.img_default_square)
                    .error(R.mipmap.img_error_square)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px())))
                    .into(helper.getView<View>(R.id.circle_item_recent_three) as ImageView)
        }
    }
}
