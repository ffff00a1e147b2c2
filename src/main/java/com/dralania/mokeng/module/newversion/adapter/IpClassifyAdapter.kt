/*
 * A BaseQuickAdapter over ip_classify_item rows that keeps no state beyond the list handed to the
 * base class. Each time a row is bound, convert loads imgUrl through GlideArms, cropped to a
 * circle, into the image view and writes name into the text view.
 */
package com.dralania.mokeng.module.newversion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.IpClassify

/** The IP shortcuts over a market list: icon and name. */
class IpClassifyAdapter(data: MutableList<IpClassify>) : BaseQuickAdapter<IpClassify, BaseViewHolder>(R.layout.ip_classify_item, data) {
    override fun convert(helper: BaseViewHolder, item: IpClassify) {
        GlideArms.with(mContext).load(item.imgUrl).circleCrop().into(helper.getView(R.id.ip_classify_image))
        helper.setText(R.id.ip_classify_name, item.name)
    }
}
