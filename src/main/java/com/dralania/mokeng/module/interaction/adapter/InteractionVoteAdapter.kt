/*
 * Binds vote options as rows whose progress bar width is the option's share of all votes, scaled
 * to a row width. Colors and borders depend on chose and isVote: isVote 1 gets the blue bar tint,
 * and together with chose, the blue stroke and check image. Bars appear only once chose is true
 * and at least one vote exists.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.VoteOption
import com.dralania.mokeng.app.dp2px
import kotlin.math.ceil

class InteractionVoteAdapter(data: List<VoteOption>) :
        BaseQuickAdapter<VoteOption, BaseViewHolder>(R.layout.interaction_item_vote, data) {
    /**
     * Pixel width the bars scale against. 0 means unset; the first bind replaces it with 258dp,
     * which then stays until setTotalWidth is called.
     */
    private var totalWidth = 0

    fun setTotalWidth(width: Int) {
        this.totalWidth = width
    }

    override fun convert(helper: BaseViewHolder, item: VoteOption) {
        if (totalWidth == 0) {
            totalWidth = dp2px(258F)//若不设置全宽，则使用默认值
        }
        helper.setText(R.id.interaction_vote_item_option, item.name)
                .setText(R.id.interaction_vote_item_select_count, item.num.toString() + mContext.getString(R.string.votes))
                .setGone(R.id.interaction_vote_item_progress, item.chose && item.totalVoteNum > 0)
        if (item.totalVoteNum > 0) {
            // An option holding every vote fills the parent. Otherwise the width is rounded up:
            // totalWidth 516 with 3 of 8 votes gives ceil(193.5) = 194. The check above keeps
            // totalVoteNum from being a zero divisor.
            helper.getView<View>(R.id.interaction_vote_item_progress).layoutParams.width = if (item.num == item.totalVoteNum)
                ViewGroup.LayoutParams.MATCH_PARENT else (ceil((totalWidth * item.num).toDouble() / item.totalVoteNum)).toInt()
        }
        helper.setBackgroundColor(R.id.interaction_vote_item_progress, Color.parseColor(if (item.isVote == 1) "#4D507DAF" else "#4D979797"))
                .setGone(R.id.interaction_vote_item_select_layout, item.chose)
                .setBackgroundRes(R.id.rootView, if (item.chose && item.isVote == 1) R.drawable.shape_stroke_507daf_8_05_c else R.drawable.shape_stroke_c5c5c5_8_05_c)
                .setGone(R.id.interaction_vote_item_select_image, item.chose && item.isVote == 1)
                .setTextColor(R.id.interaction_vote_item_option, mContext.resources.getColor(if (item.chose && item.isVote == 0) R.color.custom_gray else R.color.app_color_light_blue))
                .setTextColor(R.id.interaction_vote_item_select_count, mContext.resources.getColor(if (item.chose && item.isVote == 0) R.color.custom_gray else R.color.app_color_light_blue))
    }
}
