/*
 * Binds each AuthorRight to a row with its title, level, intro and lock status. The title, level
 * and status are drawn in black when lock is 1 and in gray for any other value.
 */
package com.dralania.mokeng.module.author.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AuthorRight

/**
 * 作者权益
 */
class AuthorRightAdapter(data: List<AuthorRight>) : BaseQuickAdapter<AuthorRight, BaseViewHolder>(R.layout.author_item_right ,data) {

    /**
     * Both colors are resolved lazily on first use, which happens only inside convert, once the
     * adapter's mContext is set.
     */
    private val blackColor by lazy {
        mContext.resources.getColor(R.color.custom_black)
    }

    private val grayColor by lazy {
        mContext.resources.getColor(R.color.custom_gray)
    }
    override fun convert(helper: BaseViewHolder, item: AuthorRight) {
        // The section title view is shown only on the row at adapter position 0 and is hidden on
        // every other row.
        helper.setGone(R.id.author_center_right_title,helper.adapterPosition==0)
        helper.setText(R.id.author_right_item_title,item.title)
            .setText(R.id.author_right_item_level,"LV.${item.level}")
            .setText(R.id.author_right_item_tips,item.intro)
            .setText(R.id.author_right_item_status,if (item.lock==1) "已解锁" else "未解锁")
            .setTextColor(R.id.author_right_item_title,if (item.lock==1) blackColor else grayColor)
            .setTextColor(R.id.author_right_item_level,if (item.lock==1) blackColor else grayColor)
            .setTextColor(R.id.author_right_item_status,if (item.lock==1) blackColor else grayColor)
    }
}
