/*
 * Binds each prototype row by writing its name and loading its avatar into the row's image.
 */
package com.dralania.mokeng.module.product.productCreate.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.StudioPrototype

/** One studio's prototypes to pick for a new product: the cover and the name. */
class StudioPrototypeAdapter(data: List<StudioPrototype>) :
    BaseQuickAdapter<StudioPrototype, BaseViewHolder>(R.layout.product_studio_item_prototype, data) {
    override fun convert(helper: BaseViewHolder, item: StudioPrototype) {
        helper.setText(R.id.product_studio_prototype_name, item.name)
        // Runs on every bind. into() on the same view replaces the request that a recycled row
        // made for its earlier item.
        GlideArms.with(mContext).load(item.avatar).into(helper.getView<ImageView>(R.id.product_studio_prototype_avatar))
    }
}
