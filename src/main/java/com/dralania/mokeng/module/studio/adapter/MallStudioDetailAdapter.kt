/*
 * Shows each studio as its title and its avatar, loaded with GlideArms.
 */
package com.dralania.mokeng.module.studio.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.StudioInfo

/**
 * description: 工作室 (a studio's avatar and name in the grid)
 */
class MallStudioDetailAdapter(data: MutableList<StudioInfo>) :
    BaseQuickAdapter<StudioInfo, BaseViewHolder>(R.layout.mall_studio_item_detail, data) {
    /**
     * The data is the activity-scoped list from MallStudioModule, so callers change that list and
     * then notify this adapter.
     */
    override fun convert(helper: BaseViewHolder, item: StudioInfo) {
        helper.setText(R.id.mall_studio_detail_name, item.title)
        GlideArms.with(mContext).load(item.avatar).into(helper.getView<ImageView>(R.id.mall_studio_detail_avatar))
    }
}
