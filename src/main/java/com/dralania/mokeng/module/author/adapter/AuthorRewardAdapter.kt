/*
 * Binds each InteractionInfo to an income row whose layout depends on the type passed in at
 * construction. Type 0 shows product-related income, and any other value shows content income with
 * reply, praise and read counts. Every row gets the content text, a date line from createTimeMin
 * and a cover image. Both branches set the visibility of the same seven views, so a recycled row
 * always has its visibility reset.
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
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero

/**
 * 收益
 */
class AuthorRewardAdapter(data: List<InteractionInfo>,private val type :Int) : BaseQuickAdapter<InteractionInfo, BaseViewHolder>(R.layout.author_item_reward, data) {

    override fun convert(helper: BaseViewHolder, item: InteractionInfo) {
        helper.setText(R.id.author_interaction_content, item.content)
            .setText(R.id.author_interaction_time, "发布日期 ${item.createTimeMin}")

        // Video posts use videoSnapshot. Otherwise the first of picUrls is used, and imgUrl is
        // used when picUrls is null or empty.
        GlideArms.with(mContext).load(if (item.videoUrl.isNullOrEmpty()) (item.picUrls?.getOrNull(0) ?: item.imgUrl) else item.videoSnapshot)
            .into(helper.getView<ImageView>(R.id.author_interaction_img)!!)

        if (type==0){  //种草收益
            // The product layout appears only when relationObjList has at least one entry, and all
            // three count icons and their texts are hidden. A null grassMoney prints as the text
            // null in the income line.
            helper.setGone(R.id.author_interaction_product_layout, !item.relationObjList.isNullOrEmpty())
                .setGone(R.id.author_interaction_icon1, false).setGone(R.id.author_interaction_reply, false)
                .setGone(R.id.author_interaction_icon2, false).setGone(R.id.author_interaction_praise, false)
                .setGone(R.id.author_interaction_icon3, false).setGone(R.id.author_interaction_read, false)
                .setText(R.id.author_interaction_income, "种草人数：${item.grassNum}      种草收益：${item.grassMoney?.removeZero()}元")
                .setText(R.id.author_interaction_product_name, item.relationObjList?.getOrNull(0)?.name)

            // This load runs even when the list is null or empty. The model is then null, which
            // Glide treats as a failed load, so it shows the error drawable in the hidden view.
            GlideArms.with(mContext).load(item.relationObjList?.getOrNull(0)?.coverPic)
                .placeholder(R.mipmap.img_default_square)
                .error(R.mipmap.img_error_square)
                .apply(
                    RequestOptions()
                        .override(dp2px(20))
                        .transform(CenterCrop(), RoundedCorners(dp2px(4)))
                ).into(helper.getView<ImageView>(R.id.author_interaction_product_image)!!)

        }else{  //内容收益
            // The product layout is hidden and all three counts are shown as their toString text.
            // A null videoMoney prints as null in the income line.
            helper.setGone(R.id.author_interaction_product_layout, false)
                .setGone(R.id.author_interaction_icon1, true).setGone(R.id.author_interaction_reply, true)
                .setGone(R.id.author_interaction_icon2, true).setGone(R.id.author_interaction_praise, true)
                .setGone(R.id.author_interaction_icon3, true).setGone(R.id.author_interaction_read, true)
                .setText(R.id.author_interaction_reply, item.commentNum.toString())
                .setText(R.id.author_interaction_praise, item.praiseNum.toString())
                .setText(R.id.author_interaction_read, item.readNum.toString())
                .setText(R.id.author_interaction_income, "累计收益：${item.videoMoney?.removeZero()}元")
        }
    }
}
