/*
 * Binds each AuthorHotTopic to a row that shows its name, a subtitle built from hotNum and num,
 * and up to three preview images taken from the first three entries of dynamicList. The visibility
 * of the three image views and the Glide loads both depend on the list size, so an image slot is
 * shown and filled only when a matching entry exists. Clicks on the button and on the three images
 * are registered as child clicks of the adapter.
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
import com.dralania.mokeng.app.data.entity.newversion.AuthorHotTopic
import com.dralania.mokeng.app.dp2px

class AuthorActTopicAdapter(data: List<AuthorHotTopic>) : BaseQuickAdapter<AuthorHotTopic, BaseViewHolder>(R.layout.author_item_acttopic,data){

    override fun convert(helper: BaseViewHolder, item: AuthorHotTopic) {
        // setGone shows a view when its flag is true. With two entries, image1 and image2 are
        // shown and image3 is gone, and below only the first two loads run.
        helper.setText(R.id.author_acttopic_item_title,item.name)
            .setText(R.id.author_acttopic_item_subTitle,"热度 ${item.hotNum}   投稿 ${item.num}")
            .setGone(R.id.author_acttopic_item_image1,item.dynamicList.size>0)
            .setGone(R.id.author_acttopic_item_image2,item.dynamicList.size>1)
            .setGone(R.id.author_acttopic_item_image3,item.dynamicList.size>2)
            .addOnClickListener(R.id.author_acttopic_item_btn,R.id.author_acttopic_item_image1,R.id.author_acttopic_item_image2,R.id.author_acttopic_item_image3)

        if (item.dynamicList.size>0){
            // override with a single size asks for a square dp2px(101) result, which is cropped
            // and then rounded with a dp2px(8) radius. The same options are repeated for the other
            // two slots.
            GlideArms.with(mContext).load(item.dynamicList[0].imgUrl).apply(
                RequestOptions()
                    .override(dp2px(101))
                    .centerCrop()
                    .transform(CenterCrop(), RoundedCorners(dp2px(8)))
            ).into(helper.getView<ImageView>(R.id.author_acttopic_item_image1)!!)
        }

        if (item.dynamicList.size>1){
            GlideArms.with(mContext).load(item.dynamicList[1].imgUrl).apply(
                RequestOptions()
                    .override(dp2px(101))
                    .centerCrop()
                    .transform(CenterCrop(), RoundedCorners(dp2px(8)))
            ).into(helper.getView<ImageView>(R.id.author_acttopic_item_image2)!!)
        }

        if (item.dynamicList.size>2){
            GlideArms.with(mContext).load(item.dynamicList[2].imgUrl).apply(
                RequestOptions()
                    .override(dp2px(101))
                    .centerCrop()
                    .transform(CenterCrop(), RoundedCorners(dp2px(8)))
            ).into(helper.getView<ImageView>(R.id.author_acttopic_item_image3)!!)
        }
    }
}
