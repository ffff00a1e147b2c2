/*
 * Fills each SKU row of the transfer list with the SKU name and a supplement-payment line. The
 * line reads label, full-width colon, currency unit, then the value, with a dash in place of the
 * value when supplementPrice is null.
 */
package com.dralania.mokeng.module.newversion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.removeZero

class ProductTransferSkuAdapter(data: List<Sku>) :
    BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.product_activity_operate_transfer_sku,data) {
    override fun convert(helper: BaseViewHolder, item: Sku) {
        helper.setText(R.id.proto_transfer_item_sku_name,item.skuProperties)
        // The if-expression is the last operand of the concatenation, so only the value part
        // switches. A null supplementPrice ends the text with "-", and otherwise the value goes
        // through removeZero.
        helper.setText(R.id.proto_transfer_item_price,
            mContext.getString(R.string.supplement_payment)+'：'+
                    mContext.getString(R.string.price_unit)+
                    if (item.supplementPrice==null) "-" else removeZero(item.supplementPrice.toString())
        )
    }
}
