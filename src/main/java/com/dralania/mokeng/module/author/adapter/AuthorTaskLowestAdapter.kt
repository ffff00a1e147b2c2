/*
 * Binds each daily mission to one author_item_task_lowest row showing its name and button text.
 * The button is registered as a child click, so taps on it reach the host's item-child-click
 * listener rather than its item-click listener.
 */
package com.dralania.mokeng.module.author.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AuthorMission

/** The creator centre's daily tasks: name and the button that takes the task's action. */
class AuthorTaskLowestAdapter(data: List<AuthorMission>) : BaseQuickAdapter<AuthorMission, BaseViewHolder>(R.layout.author_item_task_lowest, data) {

    override fun convert(helper: BaseViewHolder, item: AuthorMission) {
        helper.setText(R.id.author_task_lowest_item_name, item.name)
            .setText(R.id.author_task_lowest_item_btn, item.btnText)
            .addOnClickListener(R.id.author_task_lowest_item_btn)
    }
}
