/*
 * Binds a spot-stock list with the same two-level shape: type 1 rows are ProtoSpot studio headers
 * and type 2 rows are Sku entries with a price, a check box and a selected state. No expand or
 * selection click handling is set here, so convert only shows isExpanded and selected, and the
 * owner changes them. Chat taps reach the owner's child click listener.
 */
package com.dralania.mokeng.module.newversion.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.bean.ProtoSpot
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.widget.SmoothCheckBox

/**
 * 资源详情-现货
 */
class ProtoSpotAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Read from shared preferences on first use; a value of 1 shows the chat button.
     */
    private val huaweiSwitch by lazy { DataHelper.getIntergerSF(mContext, "SP_Examine_Switch") }
    init {
        // Types 1 and 2 must match the item types reported by ProtoSpot and Sku.
        addItemType(1, R.layout.product_activity_operate_spot_studio)
        addItemType(2, R.layout.product_activity_operate_spot_sku)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            1 -> {
                item as ProtoSpot
                helper.setText(R.id.proto_presell_item_name, item.userName)
                // The express badge and the card layout are shown only when expressType is 0.
                helper.setGone(R.id.proto_presell_item_card_express, item.expressType == 0)
                helper.setGone(R.id.proto_presell_item_card_layout, item.expressType == 0)
                helper.setBackgroundRes(R.id.rootView, if (item.isExpanded) R.drawable.shape_c_ffffff_8_top else R.drawable.shape_c_ffffff_8)
                helper.setImageResource(R.id.proto_presell_item_change_image, if (item.isExpanded) R.mipmap.ic_subtract_black_little else R.mipmap.ic_add_black_little)

                helper.setGone(R.id.proto_presell_item_chat, huaweiSwitch != 1)
                helper.addOnClickListener(R.id.proto_presell_item_chat)
            }
            2 -> {
                item as Sku
                helper.setText(R.id.proto_spot_item_sku_name, item.skuProperties)
                helper.setGone(R.id.proto_spot_item_sku_vip, item.isSuperVip == 1)
                // The price is turned into a string and passed through removeZero before display.
                helper.setText(R.id.proto_spot_item_price, removeZero(item.price.toString()))
                helper.setGone(R.id.proto_spot_item_sku_line, !item.last)
                // Last rows are rounded at the bottom and selected rows are tinted dark, so a
                // selected last row uses the dark bottom-rounded shape and a selected middle row
                // uses translucent black.
                helper.setBackgroundRes(R.id.rootView, if (item.last) {
                    if (item.selected) R.drawable.shape_c_000000_8_bottom_03
                    else R.drawable.shape_c_ffffff_8_bottom
                } else {
                    if (item.selected) R.color.black_alpha06
                    else R.color.custom_white
                })
                val checkBox = helper.getView<SmoothCheckBox>(R.id.proto_spot_item_sku_check)
                // Recycled holders keep the previous row's check state, so the check is set again
                // on every bind.
                checkBox.setChecked(item.selected, item.selected || checkBox.isChecked)
                // The mask covers a row whose availableStock is 0.
                helper.setGone(R.id.item_mask, item.availableStock == 0)
            }
        }
    }
}
