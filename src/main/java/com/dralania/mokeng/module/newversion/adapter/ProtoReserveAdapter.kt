/*
 * Renders an expandable reservation list in which studio rows (ProtoReserve) act as group headers
 * and Sku rows appear beneath a header while it is expanded. The base adapter picks each row's
 * layout from the item type registered in init, and convert binds the row by that same type. A
 * click on a header toggles it, and expanding one header first collapses every expanded row, so a
 * click leaves at most one header open. Taps on the chat button are passed to the child click
 * listener that the owner sets.
 */
package com.dralania.mokeng.module.newversion.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.bean.ProtoReserve
import com.dralania.mokeng.app.data.entity.newversion.Sku

/**
 * 预约
 */
class ProtoReserveAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These values must match the item types that the entities report; only the studio and sku
     * types get a layout in init.
     */
    companion object {
        const val TYPE_STUDIO = 1
        const val TYPE_SKU = 2
        const val TYPE_TIME = 3
    }
    /**
     * Read from shared preferences on first use, which needs mContext, so it is lazy; a value of 1
     * shows the chat button.
     */
    private val huaweiSwitch by lazy { DataHelper.getIntergerSF(mContext, "SP_Examine_Switch") }
    init {
        addItemType(TYPE_STUDIO, R.layout.product_activity_operate_reserve_studio)
        addItemType(TYPE_SKU, R.layout.product_activity_operate_reserve_sku)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_STUDIO -> {
                item as ProtoReserve
                helper.setText(R.id.proto_reserve_item_name, item.userName)
                // State 0 shows the expired text and 5 the prompt to choose a specification; any
                // other state shows the ended text after a dot and a space.
                helper.setText(R.id.proto_reserve_item_tips, when (item.state) {
                    0 -> mContext.getString(R.string.reservation_has_expired)
                    5 -> mContext.getString(R.string.hot_reservation_select_reserved_specifications)
                    else -> "·\u0020${mContext.getString(R.string.reserve_has_ended)}"
                })
                // The tips text is visible only while the header is expanded.
                helper.setGone(R.id.proto_reserve_item_tips, item.isExpanded)
                // The mask covers the row unless state is 5.
                helper.setGone(R.id.item_mask, item.state != 5)
                // An expanded header gets top-only rounded corners so that it joins its sku rows,
                // the last of which has bottom corners.
                helper.setBackgroundRes(R.id.rootView, if (item.isExpanded) R.drawable.shape_c_ffffff_8_top else R.drawable.shape_c_ffffff_8)
                helper.itemView.setOnClickListener {
                    // The position is read at click time, since rows shift as groups expand and
                    // collapse.
                    val clickedPosition = helper.adapterPosition
                    if (item.isExpanded) {
                        collapse(clickedPosition)
                    } else {
                        // the size is read again on each pass, since collapsing removes items
                        var i = 0
                        // Sku rows sit right after their expanded header and are removed when it
                        // collapses, so the index moves straight on to the next header.
                        while (i < data.size) {
                            val row = data[i] as IExpandable<*>
                            if (row.isExpanded)  collapse(i)
                            i++
                        }

                        // Collapsing entries above this one shifts its index, so the position is
                        // looked up again rather than reusing clickedPosition.
                        val position = data.indexOf(item)
                        // For example, with header A expanded over two skus and B at index 3, a
                        // click on B collapses A, B moves to index 1, and index 1 is expanded.
                        expand(position)
                    }
                }
                // A minus icon marks an expanded header and a plus icon a collapsed one.
                helper.setImageResource(R.id.proto_reserve_item_change_image, if (item.isExpanded) R.mipmap.ic_subtract_black_little else R.mipmap.ic_add_black_little)

                // The chat button is visible only when the preference value is 1.
                helper.setGone(R.id.proto_reserve_item_chat, huaweiSwitch != 1)
                // Registers the view so that chat taps reach the owner's item child click
                // listener.
                helper.addOnClickListener(R.id.proto_reserve_item_chat)
            }
            TYPE_SKU -> {
                item as Sku
                helper.setText(R.id.proto_reserve_item_sku_name, item.skuProperties)
                // The VIP badge is shown only when isSuperVip is 1.
                helper.setGone(R.id.proto_reserve_item_sku_vip, item.isSuperVip == 1)
                // The state label is shown for any reserveState other than -1.
                helper.setGone(R.id.proto_reserve_item_sku_state, item.reserveState != -1)
                // States 0 to 4 each map to a label, and any other value gives empty text.
                helper.setText(R.id.proto_reserve_item_sku_state, when (item.reserveState) {
                    0 -> mContext.getString(R.string.applying)
                    1 -> mContext.getString(R.string.reserved_successfully)
                    2 -> mContext.getString(R.string.used)
                    3 -> mContext.getString(R.string.expired_unused)
                    4 -> mContext.getString(R.string.not_win_the_lottery)
                    else -> ""
                })
                helper.setBackgroundRes(R.id.proto_reserve_item_sku_state, when (item.reserveState) {
                    0 -> R.drawable.shape_c_1bc088_2
                    1 -> R.drawable.shape_c_0d84fe_2
                    else -> R.drawable.shape_c_eeeeee_2
                })
                // States 0 and 1 get a coloured background with white text; every other state gets
                // a grey background with light grey text.
                helper.setTextColor(R.id.proto_reserve_item_sku_state, mContext.resources.getColor(if (item.reserveState in listOf(0, 1)) R.color.custom_white else R.color.custom_gray_light))
                // Uses the same rule as the header, so the row is masked unless state is 5.
                helper.setGone(R.id.item_mask, item.state != 5)
                // The divider shows on every row but the last in a group, and the last row gets a
                // bottom-rounded background that closes the card opened by the header.
                helper.setGone(R.id.proto_reserve_item_sku_line, !item.last)
                helper.setBackgroundRes(R.id.rootView, if (item.last) R.drawable.shape_c_ffffff_8_bottom else R.color.custom_white)
            }
        }
    }
}
