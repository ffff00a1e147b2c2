/*
 * Binds product and web-link entries of an interaction into two row layouts. Item types 0 and 1
 * are registered against the same product layout, and type 2 against the web layout. convert then
 * switches on the entry's type field and fills only the view ids of the matching layout, so the
 * layout type and that field must agree for each entry.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.dp2px

class InteractionProductAdapter(data: List<InteractionInfo.InteractionProduct>)
    : BaseMultiItemQuickAdapter<InteractionInfo.InteractionProduct, BaseViewHolder>(data) {
    init {
        addItemType(0, R.layout.interaction_item_product)
        addItemType(1, R.layout.interaction_item_product)
        addItemType(2, R.layout.interaction_item_web)
    }

    override fun convert(helper: BaseViewHolder, item: InteractionInfo.InteractionProduct) {
        // Any type value other than 0, 1 or 2 binds nothing.
        when (item.type) {
            0, 1 -> {
                helper.setText(R.id.interaction_product_name, item.name)
                        .setText(R.id.interaction_product_price,"¥${item.price}")
                        .setText(R.id.interaction_product_like," · ${mContext.getString(R.string.like_people,item.collNum)}")

                // Covers show a square placeholder while loading and a square error image on
                // failure, with the same 4dp rounded crop the web icon gets below.
                GlideArms.with(mContext)
                        .load(item.coverPic)
                        .placeholder(R.mipmap.img_default_square)
                        .error(R.mipmap.img_error_square)
                        .apply(RequestOptions().transform(CenterCrop(),RoundedCorners(dp2px(4))))
                        .into(helper.getView<ImageView>(R.id.interaction_product_avatar))
            }
            2 -> {
                helper.setText(R.id.interaction_web_title, item.name)

                GlideArms.with(mContext)
                        .load(item.coverPic)
                        .placeholder(R.mipmap.img_default_square)
                        .error(R.mipmap.img_error_square)
                        .apply(RequestOptions().transform(CenterCrop(),RoundedCorners(dp2px(4))))
                        .into(helper.getView<ImageView>(R.id.interaction_web_icon))
            }
        }
    }
}
