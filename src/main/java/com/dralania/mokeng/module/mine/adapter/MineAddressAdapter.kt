/*
 * Binds each AddressInfo to one address row and keeps no state. The row's buttons are only
 * registered here; their taps go to whatever onItemChildClickListener the screen sets.
 */
package com.dralania.mokeng.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.AddressInfo

/** 收货地址 rows: receiver, phone, full address, the default mark and the edit/delete buttons. */
class MineAddressAdapter(data: List<AddressInfo>) : BaseQuickAdapter<AddressInfo, BaseViewHolder>(R.layout.mine_address_item, data) {
    override fun convert(helper: BaseViewHolder, item: AddressInfo) {
        // An isDefault of 1 both checks the mark and labels it as the default. Any other value
        // leaves it unchecked and offers to make it the default. The whole default layout, not
        // just the mark, is the click target.
        helper.setText(R.id.address_item_name, item.reciver)
                .setText(R.id.address_item_phone, item.mobile)
                .setText(R.id.address_item_address, item.fullAddress)
                .setChecked(R.id.address_item_default, item.isDefault == 1)
                .setText(R.id.address_item_default, if (item.isDefault == 1) R.string.address_default else R.string.address_set_default)
                .addOnClickListener(R.id.address_item_default_layout, R.id.address_item_edit, R.id.address_item_delete)
    }
}
