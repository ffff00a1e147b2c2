/*
 * Binds a KOL product with its name, a ¥ price, and a picture that shows img_default while loading
 * and img_error on failure. The product label is hidden on every row.
 */
package com.dralania.mokeng.module.usercenter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.KolInfo

/** A KOL's products in a horizontal strip: picture, name and price. */
class UserCenterKolAdapter(data: MutableList<KolInfo>) : BaseQuickAdapter<KolInfo, BaseViewHolder>(R.layout.user_item_center_kol, data) {
    override fun convert(helper: BaseViewHolder, item: KolInfo) {
        helper.setText(R.id.comment_product_name, item.name)
        // The price is printed with its default toString, with no removeZero step.
        helper.setText(R.id.comment_product_price, "¥${item.price}")
        helper.setGone(R.id.comment_product_label, false)
        GlideArms.with(mContext)
            .load(item.avatar)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.comment_product_pic))
    }
}
