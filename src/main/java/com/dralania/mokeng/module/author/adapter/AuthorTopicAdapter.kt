package com.dralania.mokeng.module.author.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AuthorMonthTopic

/** The month's topics in the creator centre; a tap on one opens it. */
class AuthorTopicAdapter(data: List<AuthorMonthTopic>) : BaseQuickAdapter<AuthorMonthTopic, BaseViewHolder>(R.layout.author_item_topic, data) {

    override fun convert(helper: BaseViewHolder, item: AuthorMonthTopic) {
        helper.setText(R.id.author_topic_item_name, "#${item.name}")
            .addOnClickListener(R.id.author_topic_item_name)
    }
}
