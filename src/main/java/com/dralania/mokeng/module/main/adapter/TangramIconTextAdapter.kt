/*
 * Binds each IpClassify to an item with the icon above the name; the icon is loaded through Glide
 * at 44×44 dp with placeholder and error images set.
 */
package com.dralania.mokeng.module.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.newversion.IpClassify

/**
 * The icon row of a store tab: one IP category per item, icon above its name.
 */
class TangramIconTextAdapter(data: MutableList<IpClassify>) :
    BaseQuickAdapter<IpClassify, BaseViewHolder>(R.layout.tangram_icon_text_item, data) {

    override fun convert(helper: BaseViewHolder, item: IpClassify) {
        // A null name is set as empty text, so a recycled holder does not keep the previous item's
        // name.
        helper.setText(R.id.tangram_icon_text, item.name ?: "")
        GlideArms.with(mContext)
            .load(item.imgUrl)
            .override(44.dp2px(), 44.dp2px())
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.tangram_icon_image))
    }
}
