package com.dralania.mokeng.module.interaction.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Topic

/** The hot topics offered under a new post's text, in one row; a tap adds the topic to the text. */
class CircleTopicAdapter3(data: List<Topic>) : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.interaction_item_topic2, data) {
    override fun convert(helper: BaseViewHolder, item: Topic) {
        helper.setText(R.id.interaction_topic_name, "#${item.name}")
            .setGone(R.id.interaction_topic_hot, item.isHot == 1)
    }
}
