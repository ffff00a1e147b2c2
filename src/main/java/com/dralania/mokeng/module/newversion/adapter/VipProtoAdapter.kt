/*
 * Binds ProtoInfo items to vip_proto_item rows. convert writes the name, builds the price with a
 * string template as ¥ followed by removeZero of price, and loads bannerPic, not avatar, through
 * GlideArms as the cover.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.removeZero
import com.jess.arms.http.imageloader.glide.GlideArms

/** Prototypes for VIP members in the VIP centre's horizontal list: cover, name and price. */
class VipProtoAdapter(data: MutableList<ProtoInfo>) :
    BaseQuickAdapter<ProtoInfo, BaseViewHolder>(R.layout.vip_proto_item, data) {

    override fun convert(helper: BaseViewHolder, item: ProtoInfo) {
        helper.setText(R.id.vip_proto_name, item.name)
        helper.setText(R.id.vip_proto_price, "¥${item.price.removeZero()}")
        GlideArms.with(mContext).load(item.bannerPic).into(helper.getView<ImageView>(R.id.vip_proto_cover))
    }
}
