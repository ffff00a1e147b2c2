/*
 * Binds one reserved-product row: name, a styled SKU line, price and cover. The comma-separated
 * SKU string is rebuilt as HTML with a custom myfont tag between values. That HTML is parsed with
 * HtmlTagHandler, which receives the custom tag.
 */
package com.dralania.mokeng.module.product.adapter

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spanned
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.http.imageloader.glide.GlideRequest
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.ReserveInfo
import com.dralania.mokeng.app.utils.HtmlTagHandler
import java.util.Locale

class ReserveAdapter(data: MutableList<ReserveInfo>) : BaseQuickAdapter<ReserveInfo, BaseViewHolder>(R.layout.mall_reserve_item, data) {

    override fun convert(helper: BaseViewHolder, item: ReserveInfo) {
        //sku
        val shopSku = item.shopSku
        val splitTag: String = ","
        // Splitting an empty shopSku yields one empty element, so the SKU line comes out blank
        // rather than failing.
        val spiltSku: Array<String> = shopSku.split(splitTag).toTypedArray()

        val skuBuilder = StringBuilder()
        // "Red,XL" becomes "Red<myfont color='#C5C5C5'>  |  </myfont>XL": the separator goes
        // before every value except the first, so no leading bar appears.
        spiltSku.forEachIndexed { index: Int, s: String ->
            if (index == 0) skuBuilder.append(s)
            else skuBuilder.append("${"<myfont color='#C5C5C5'>" + "  |  " + "</myfont>"}$s")
        }

        val skuSpanned: Spanned = Html.fromHtml(skuBuilder.toString(), null, HtmlTagHandler("myfont"))

        // The price always has two decimals, using the device locale's separator; 12.5 becomes
        // "¥12.50" under a locale that uses a dot.
        helper.setText(R.id.reserve_name, item.name)
                .setText(R.id.reserve_sku, skuSpanned)
                .setText(R.id.reserve_price, String.format(Locale.getDefault(), "¥%.2f", item.presentPrice))
        val request: GlideRequest<Drawable> = GlideArms.with(mContext)
                .load(item.coverPic)
        request.into(helper.getView<ImageView>(R.id.reserve_avatar))
    }

}
