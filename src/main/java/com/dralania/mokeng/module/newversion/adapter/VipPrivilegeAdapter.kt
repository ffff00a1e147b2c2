/*
 * Binds Privilege items to vip_privilege_item rows: convert writes the privilege name into its
 * text view and loads icon through GlideArms into the icon view, once per bind.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Privilege
import com.jess.arms.http.imageloader.glide.GlideArms

/** The VIP centre's benefits: an icon over its name. */
class VipPrivilegeAdapter(data: MutableList<Privilege>) :
    BaseQuickAdapter<Privilege, BaseViewHolder>(R.layout.vip_privilege_item, data) {

    override fun convert(helper: BaseViewHolder, item: Privilege) {
        helper.setText(R.id.vip_privilege_name, item.name)
        GlideArms.with(mContext).load(item.icon).into(helper.getView<ImageView>(R.id.vip_privilege_icon))
    }
}
