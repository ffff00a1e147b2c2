/*
 * Binds each LuckType to a bounty_item_card cell, with skuProperties as the name and skuPicture
 * loaded through Glide. The image request is sized to 72 dp, center-cropped, and then given 6 dp
 * rounded corners.
 */
package com.dralania.mokeng.module.blindbox.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.dp2px

/** The cards of a card blind box: picture and name, four to a row. */
class BountyCardAdapter(data: MutableList<LuckType>) : BaseQuickAdapter<LuckType, BaseViewHolder>(R.layout.bounty_item_card, data) {

    override fun convert(helper: BaseViewHolder, item: LuckType) {
        helper.setText(R.id.bounty_card_item_name, item.skuProperties)
        // override with one argument sets both width and height. CenterCrop runs before
        // RoundedCorners, so the corners are rounded on the cropped image rather than cropped
        // away.
        GlideArms.with(mContext).load(item.skuPicture)
                .apply(RequestOptions().override(dp2px(72)).transform(CenterCrop(), RoundedCorners(dp2px(6))))
                .into(helper.getView<ImageView>(R.id.bounty_card_item_image))
    }
}
