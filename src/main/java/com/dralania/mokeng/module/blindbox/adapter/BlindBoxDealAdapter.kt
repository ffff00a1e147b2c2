/*
 * Binds BlindBoxCabinet items into blindbox_item rows. The mode set through setType decides, on
 * every bind, which money field becomes the price and whether the diamond icon, ticket badge and
 * selection checkbox appear. The showType constructor flag separately controls the colored target
 * label. Because convert reads type each time a row binds, rows already on screen keep their old
 * look after setType until they are bound again.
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
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero

/**
 * showType only gates the targetName label; it defaults to false, so that label stays hidden
 * unless a caller passes true.
 */
class BlindBoxDealAdapter(data: MutableList<BlindBoxCabinet>, private val showType: Boolean = false) :
    BaseQuickAdapter<BlindBoxCabinet, BaseViewHolder>(R.layout.blindbox_item, data) {

    /**
     * With the default -1 the price comes from orderMoney and the checkbox is hidden, since the
     * checkbox needs type other than -1 and 2.
     */
    private var type: Int = -1

    /**
     * Only stores the mode; no refresh is triggered here, so callers must rebind rows themselves
     * for the change to show.
     */
    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder, item: BlindBoxCabinet) {
        // In this holder library setGone(id, flag) shows the view when flag is true and sets it
        // GONE otherwise. So the extra line appears only for a non-empty remark, and the checkbox
        // appears for every type except -1 and 2.
        helper.setText(R.id.blindbox_item_name, item.skuProperties)
            .setText(
                R.id.blindbox_item_price, removeZero(
                    when (type) {
                        // Types 0 and 2 show the unit string plus recoverMoney, for example unit +
                        // "5.0" passed into removeZero.
                        0, 2 -> "${mContext.getString(R.string.price_unit)}${item.recoverMoney}"
                        // Type 3 shows recoverDiamond with no currency unit and turns on the
                        // diamond icon instead. Every other type, including -1 and 1, falls
                        // through to orderMoney.
                        3 -> item.recoverDiamond.toString()
                        else -> "${mContext.getString(R.string.price_unit)}${item.orderMoney}"
                    }
                )
            )
            .setGone(R.id.blindbox_item_diamond, type == 3)
            .setGone(R.id.blindbox_item_ticket, type == 1 && item.state == 132)
            .setGone(R.id.blindbox_item_checkbox, type != -1 && type != 2)
            .setText(R.id.blindbox_item_extra, item.remark)
            .setGone(R.id.blindbox_item_extra, !item.remark.isNullOrEmpty())
            .setImageResource(
                R.id.blindbox_item_checkbox, when {
                    // This check comes before isSelect, so under type 1 a state-132 item always
                    // gets the "ena" icon whatever its selection. The same condition also shows
                    // the ticket badge.
                    type == 1 && item.state == 132 -> R.mipmap.ic_select_box_circle_ena
                    item.isSelect -> R.mipmap.ic_select_box_circle_sel
                    else -> R.mipmap.ic_select_box_circle_nor
                }
            )
            .setGone(R.id.blindbox_item_type, showType && !item.targetName.isNullOrEmpty())
            .setText(R.id.blindbox_item_type, item.targetName)
            .setTextColor(
                R.id.blindbox_item_type,
                mContext.resources.getColor(
                    when (item.childType) {
                        // Maps childType to the label color, with unlisted values falling back to
                        // white. The result adapters use the same mapping.
                        2, 3 -> R.color.app_color_orange
                        4, 5 -> R.color.moli_color_gold
                        10 -> R.color.moli_color_purple
                        11 -> R.color.moli_color_blue
                        else -> R.color.white
                    }
                )
            )

        // The image is resized to dp2px(100) and center-cropped before the corners are rounded, so
        // the rounding applies to the cropped bitmap.
        GlideArms.with(mContext)
            .load(item.coverPic)
            .apply(
                RequestOptions()
                    .override(dp2px(100))
                    .transform(CenterCrop(), RoundedCorners(dp2px(4)))
            )
            .into(helper.getView<ImageView>(R.id.blindbox_item_image))
    }
}
