/*
 * Binds a circle row in the interaction_circle_item_my layout with the same fields as the my2
 * variant: the name, the member count and a rounded avatar.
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

class CircleMyAdapter(data: MutableList<CircleInfo>) : BaseQuickAdapter<CircleInfo, BaseViewHolder>(R.layout.interaction_circle_item_my, data) {
    override fun convert(helper: BaseViewHolder, item: CircleInfo) {
        helper.setText(R.id.circle_item_name, item.name)
              .setText(R.id.circle_item_count, mContext.getString(R.string.member_count, item.personNum))
        // The transforms apply in order: crop to fill the view, then round the corners by
        // 4.dp2px(). img_default_square is shown until the load ends, and img_error_square if it
        // fails.
        GlideArms.with(mContext).load(item.avatar)
                .placeholder(R.mipmap.img_default_square)
                .error(R.mipmap.img_error_square)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px())))
                .into(helper.getView<View>(R.id.circle_item_avatar) as ImageView)
    }
}
