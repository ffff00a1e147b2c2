/*
 * Binds each row by setting aiDes and userName in their text views and loading imgUrl through
 * GlideArms into the row image, with no placeholder or error image.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawDynamic

/**
 * Other users' AI drawings: the picture, its prompt and its author.
 */
class LabAiDrawMoreAdapter(data: MutableList<LabAiDrawDynamic>) : BaseQuickAdapter<LabAiDrawDynamic, BaseViewHolder>(
    R.layout.lab_ai_draw_item_more, data) {
    override fun convert(helper: BaseViewHolder, item: LabAiDrawDynamic) {
        helper.setText(R.id.item_ai_draw_more_des, item.aiDes)
            .setText(R.id.item_ai_draw_more_name, item.userName)
        // Glide replaces a recycled view's earlier request when a new load targets it.
        GlideArms.with(mContext).load(item.imgUrl).into(helper.getView<ImageView>(R.id.item_ai_draw_more_image))
    }
}
