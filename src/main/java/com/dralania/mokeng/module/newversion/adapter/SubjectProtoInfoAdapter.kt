/*
 * Binds SubjectRelation entries to cards that show a name, price, like count and rounded
 * thumbnail, with each card's width set by how many items the adapter holds.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.SubjectRelation
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero

class SubjectProtoInfoAdapter(data: List<SubjectRelation>) : BaseQuickAdapter<SubjectRelation, BaseViewHolder>(R.layout.subject_proto_info_item, data) {

    override fun convert(helper: BaseViewHolder, item: SubjectRelation) {
        helper.setText(R.id.subject_proto_info_item_name, item.name)
        // The price string is passed through removeZero and shown after a ¥ sign.
        helper.setText(R.id.subject_proto_info_item_price, "¥" + removeZero(item.price))
        helper.setText(R.id.subject_proto_info_item_like, " · " + mContext.getString(R.string.like_people, item.collNum))
        // The image is requested at 52dp, center cropped and then given 8dp rounded corners.
        GlideArms.with(mContext).load(item.avatar).apply(RequestOptions().override(dp2px(52)).transform(CenterCrop(), RoundedCorners(dp2px(8)))).into(helper.getView(R.id.subject_proto_info_item_image) as ImageView)
        val layoutParams = helper.itemView.layoutParams
        // A lone item is 343dp wide and any larger list uses 312dp; the width is set only on bind,
        // so rows already bound keep their old width until they are bound again.
        layoutParams.width = dp2px(if (itemCount == 1) 343 else 312)
        helper.itemView.layoutParams = layoutParams
    }
}
