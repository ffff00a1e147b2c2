/*
 * Binds each history row by putting aiDes in the text view and loading imgUrl through GlideArms
 * into the row image, with no placeholder or error image set.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawResult

/**
 * The user's own AI drawings: the picture and its prompt.
 */
class LabAiDrawHistoryAdapter(data: MutableList<LabAiDrawResult>) : BaseQuickAdapter<LabAiDrawResult, BaseViewHolder>(
    R.layout.lab_ai_draw_item_history, data) {
    override fun convert(helper: BaseViewHolder, item: LabAiDrawResult) {
        helper.setText(R.id.item_ai_draw_history_des, item.aiDes)
        // Glide replaces a recycled view's earlier request when a new load targets it.
        GlideArms.with(mContext).load(item.imgUrl).into(helper.getView<ImageView>(R.id.item_ai_draw_history_image))
    }
}
