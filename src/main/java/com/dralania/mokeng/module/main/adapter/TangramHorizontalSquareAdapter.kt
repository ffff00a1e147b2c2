/*
 * Binds each TangramHorizontalSquare to a card: its name, a price text built from the present
 * price or else the plain price, and a 110 dp square cover loaded through Glide.
 */
package com.dralania.mokeng.module.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.TangramHorizontalSquare
import com.dralania.mokeng.app.utils.CommonUtils
import java.util.Locale

/**
 * Square product cards of a horizontal floor (recommend, close-today, today's new): cover, name
 * and price.
 */
class TangramHorizontalSquareAdapter(data: MutableList<TangramHorizontalSquare>) :
    BaseQuickAdapter<TangramHorizontalSquare, BaseViewHolder>(R.layout.tangram_horizontal_square_item, data) {

    override fun convert(helper: BaseViewHolder, item: TangramHorizontalSquare) {
        helper.setText(R.id.tangram_square_name, item.name ?: "")
        // A missing price leaves the price line empty rather than showing 0.
        val price = item.presentPrice ?: item.price
        // The price is formatted to two decimals in the device locale before it goes to
        // CommonUtils.changTVsize. A null presentPrice with price 12.5 passes in "12.50", and a
        // presentPrice of 9.9 wins over any price and passes in "9.90".
        helper.setText(
            R.id.tangram_square_price,
            if (price == null) "" else CommonUtils.changTVsize(String.format(Locale.getDefault(), "%.2f", price))
        )
        // Shows img_default while the cover loads and img_error if it fails.
        GlideArms.with(mContext)
            .load(item.coverPic)
            .override(110.dp2px(), 110.dp2px())
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.tangram_square_image))
    }
}
