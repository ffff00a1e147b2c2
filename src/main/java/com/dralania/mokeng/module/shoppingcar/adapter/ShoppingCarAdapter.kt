/*
 * Binds each cart product row and switches it between shopping mode and the manager mode set
 * through the manager flag. In shopping mode, a selected row with a non-zero realMoney shows that
 * price plus the struck-through skuPrice, the quantity stepper is visible and swiping is enabled.
 * In manager mode prices are plain, the stepper hides, a delete button appears and swiping is off.
 * A bind with a non-empty payload redraws only the SKU text, count, prices, checkbox and old-price
 * layout.
 */
package com.dralania.mokeng.module.shoppingcar.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import cn.ljp.swipemenu.SwipeMenuLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarProduct
import com.dralania.mokeng.app.removeZero
import java.math.BigDecimal

class ShoppingCarAdapter(data: List<ShoppingCarProduct>) : BaseQuickAdapter<ShoppingCarProduct, BaseViewHolder>(R.layout.shopping_car_item, data) {

    /**
     * Changing this does not redraw anything by itself; bound rows keep their old look until the
     * adapter is notified.
     */
    var manager = false

    override fun convert(helper: BaseViewHolder, item: ShoppingCarProduct) {
        helper.setText(R.id.shopping_car_item_name, item.pName)
        helper.setText(R.id.shopping_car_item_sku, item.skuProperties)
        helper.setText(R.id.shopping_car_item_count, item.buyCount.toString())

        // realMoney replaces skuPrice only for a selected row outside manager mode with a
        // non-null, non-zero realMoney. This condition is repeated below for the old price and in
        // the partial bind, and all four must stay identical.
        if (manager || !item.selected || item.realMoney == null || item.realMoney?.compareTo(BigDecimal.ZERO) == 0) {
            // Example: manager false, selected true, realMoney 0.00 still shows skuPrice, because
            // BigDecimal.compareTo ignores scale and treats 0.00 as equal to ZERO.
            helper.setText(R.id.shopping_car_item_price, ("¥" + item.skuPrice).removeZero())
        } else {
            helper.setText(R.id.shopping_car_item_price, ("¥" + item.realMoney).removeZero())
        }
        helper.setText(R.id.shopping_car_item_price_old, ("¥" + item.skuPrice).removeZero())
        // setGone shows the view when the flag is true, so the old price appears exactly when
        // realMoney replaced skuPrice above.
        helper.setGone(R.id.shopping_car_item_price_old_layout, !manager && item.selected && item.realMoney != null && item.realMoney?.compareTo(BigDecimal.ZERO) != 0)

        // The state overlay shows for every state other than 1. Its stamp picks one drawable for
        // state 3 and another for all other states, and state 3 also drops the SKU arrow.
        helper.setGone(R.id.shopping_car_item_state, item.state != 1)

        Glide.with(mContext)
                .load(item.coverPic)
                .apply(RequestOptions().override(80.dp2px())
                        .transform(CenterCrop(), RoundedCorners(4.dp2px())))
                .into(helper.getView<ImageView>(R.id.shopping_car_item_image))

        //失效章图片
        Glide.with(mContext)
                .load(if (item.state == 3) R.mipmap.ic_stamp_yixiajia else R.mipmap.ic_stamp_yishouqing)
                .into(helper.getView<ImageView>(R.id.shopping_car_item_state_image))
        //展开箭头
        helper.getView<TextView>(R.id.shopping_car_item_sku).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (item.state == 3) 0 else R.mipmap.ic_shopping_cart_unfold, 0)
        //价格加横线
        helper.getView<TextView>(R.id.shopping_car_item_price_old).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        //选中状态
        helper.getView<ImageView>(R.id.shopping_car_item_checkbox).isSelected = item.selected

        //每次重新加载数据，滑动菜单状态还原
        val view = helper.getView<SwipeMenuLayout>(R.id.swipe_menu_layout)
        view.closeMenuAnim()
        // Swiping is disabled in manager mode, so the right-side menu cannot be opened while the
        // delete button is shown.
        view.setEnableSwipe(!manager)

        helper.setGone(R.id.shopping_car_item_count_layout, !manager)
        helper.setGone(R.id.shopping_car_item_delete, manager)

        // Registers child clicks for the adapter's item-child listener, including the swipe menu's
        // right and content panes; what each click does is decided by whoever sets that listener.
        helper.addOnClickListener(R.id.shopping_car_item_checkbox, R.id.shopping_car_item_sku, R.id.shopping_car_item_count_reduce, R.id.shopping_car_item_count_add, R.id.right, R.id.shopping_car_item_delete, R.id.content, R.id.shopping_car_item_count)
    }

    /**
     * A non-empty payload skips the image loads, state overlay, swipe reset and click wiring.
     * Payload notifications should therefore follow only changes to the fields rebound in this
     * branch.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // position counts header rows, so headerLayoutCount is subtracted to index the data. A
            // null item ends the partial bind with nothing changed.
            val item = getItem(position - headerLayoutCount) ?: return
            holder.setText(R.id.shopping_car_item_sku, item.skuProperties)
            holder.setText(R.id.shopping_car_item_count, item.buyCount.toString())

            if (manager || !item.selected || item.realMoney == null || item.realMoney?.compareTo(BigDecimal.ZERO) == 0) {
                holder.setText(R.id.shopping_car_item_price, ("¥" + item.skuPrice).removeZero())
            } else {
                holder.setText(R.id.shopping_car_item_price, ("¥" + item.realMoney).removeZero())
            }
            holder.setText(R.id.shopping_car_item_price_old, ("¥" + item.skuPrice).removeZero())
            holder.getView<ImageView>(R.id.shopping_car_item_checkbox)!!.isSelected = item.selected


            holder.setGone(R.id.shopping_car_item_price_old_layout, !manager && item.selected && item.realMoney != null && item.realMoney?.compareTo(BigDecimal.ZERO) != 0)

        }
    }
}
