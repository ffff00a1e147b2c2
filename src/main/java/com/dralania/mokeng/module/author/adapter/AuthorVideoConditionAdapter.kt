/*
 * Binds each AuthorVideoCondition to a list row: title and subtitle fill two text views, and the
 * state field picks both the status label and its colour.
 */
package com.dralania.mokeng.module.author.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AuthorVideoCondition

class AuthorVideoConditionAdapter(data: List<AuthorVideoCondition>) :
    BaseQuickAdapter<AuthorVideoCondition, BaseViewHolder>(R.layout.author_item_video_condition, data) {

    /**
     * Resolved lazily because the adapter's mContext is only set once rows are being created, so
     * the first read happens safely inside convert.
     */
    private val blackColor  by lazy { mContext.resources.getColor(R.color.custom_black) }
    private val grayColor by lazy { mContext.resources.getColor(R.color.custom_gray) }

    override fun convert(helper: BaseViewHolder, item: AuthorVideoCondition) {

        // The separator line is shown for every item except the first one
        helper.setGone(R.id.author_video_condition_item_line, helper.adapterPosition != 0)

        // Only state 1 counts as met and gets black text; any other value, including unexpected
        // ones, gets the second label in gray.
        helper.setText(R.id.author_video_condition_item_title, item.title)
            .setText(R.id.author_video_condition_item_tips, item.subTitle)
            .setText(R.id.author_video_condition_item_status, if (item.state == 1) "已满足" else "未满足")
            .setTextColor(
                R.id.author_video_condition_item_status,
                if (item.state == 1) blackColor else grayColor
            )
    }
}
