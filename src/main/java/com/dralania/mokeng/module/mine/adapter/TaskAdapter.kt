/*
 * Binds each Task to a task row and keeps no state of its own.
 */
package com.dralania.mokeng.module.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Task

/** The coin page's tasks: title, reward, progress, and 已完成 once done. */
class TaskAdapter(data: MutableList<Task>) : BaseQuickAdapter<Task, BaseViewHolder>(R.layout.mine_item_task, data) {

    override fun convert(helper: BaseViewHolder, item: Task) {
        // The reward gets a "+" before it. The state reads 已完成 once num reaches or passes
        // totalNum; otherwise it shows progress, so num 2 and totalNum 5 give "2/5".
        helper.setText(R.id.task_item_title, item.title)
            .setText(R.id.task_item_coin, "+${item.coin}${mContext.getString(R.string.moc_coin)}")
            .setText(R.id.task_item_state, if (item.num >= item.totalNum) "已完成" else "${item.num}/${item.totalNum}")
    }
}
