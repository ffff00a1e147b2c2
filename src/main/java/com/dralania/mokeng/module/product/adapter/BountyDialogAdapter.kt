/*
 * Binds each LuckCongratulation to a bounty_item_dialog row: SKU text, a remark label and a
 * picture loaded through GlideArms.
 */
package com.dralania.mokeng.module.product.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckCongratulation

class BountyDialogAdapter(data: MutableList<LuckCongratulation>) :
    BaseQuickAdapter<LuckCongratulation, BaseViewHolder>(R.layout.bounty_item_dialog, data) {

    override fun convert(helper: BaseViewHolder, item: LuckCongratulation) {
        // The remark label is shown only when remark is non-empty, but its text is set either way.
        helper.setText(R.id.blindbox_congratulation_text,item.skuProperties)
            .setText(R.id.blindbox_congratulation_level,item.remark)
            .setGone(R.id.blindbox_congratulation_level,!item.remark.isNullOrEmpty())
        GlideArms.with(mContext).load(item.skuPicture).into(helper.getView<ImageView>(R.id.blindbox_congratulation_image))
    }
}
