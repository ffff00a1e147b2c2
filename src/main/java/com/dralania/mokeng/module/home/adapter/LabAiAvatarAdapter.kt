/*
 * Binds avatar images to list cells and makes the list look endless. The item count is always
 * Int.MAX_VALUE, and both getItem and getItemViewType fold any position back onto the real data by
 * modulo, so scrolling cycles through the same images. convert then loads each image URL with
 * Glide.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.LabAiAvatarImage
import com.dralania.mokeng.app.dp2px

class LabAiAvatarAdapter(data: List<LabAiAvatarImage>) :
    BaseQuickAdapter<LabAiAvatarImage, BaseViewHolder>(R.layout.lab_ai_avatar_item, data) {
    // Reports an endless item count so the list loops over its data
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    /**
     * Wraps the position onto the data, e.g. position 7 with 3 images gives index 1. Needs
     * non-empty data, since the modulo divides by data.size.
     */
    override fun getItem(position: Int): LabAiAvatarImage {
        val getPosition = position % data.size
        return data[getPosition]
    }


    /**
     * Folds over header count plus data size, using 1 when that sum is zero so the modulo never
     * divides by zero; e.g. one header and 3 items turn position 9 into 1.
     */
    override fun getItemViewType(position: Int): Int {
        val count = headerLayoutCount + data.size
        val getPosition = position % (if (count <= 0) 1 else count)
        return super.getItemViewType(getPosition)
    }

    /**
     * Asks Glide for a 100dp target size, then center-crops and rounds the corners by 8dp.
     */
    override fun convert(helper: BaseViewHolder, item: LabAiAvatarImage) {
        Glide.with(mContext).load(item.imgUrl).apply(
            RequestOptions().run {
                override(dp2px(100))
                transform(CenterCrop(), RoundedCorners(dp2px(8)))
            }
        ).into(helper.getView<ImageView>(R.id.item_ai_avatar_image))
    }
}
