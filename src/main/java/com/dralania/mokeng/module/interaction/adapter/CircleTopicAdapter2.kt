package com.dralania.mokeng.module.interaction.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Topic

/**
 * The hot topics above the recommend feed, two to a row. The last cell is a Topic with an empty
 * id and stands for "all topics".
 */
class CircleTopicAdapter2(data: List<Topic>) : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.interaction_item_topic2, data) {
    override fun convert(helper: BaseViewHolder, item: Topic) {
        val more = item.id.isEmpty()
        helper.setText(R.id.interaction_topic_name, if (more) mContext.getString(R.string.topic_more) else "#${item.name}")
            .setGone(R.id.interaction_topic_hot, !more && item.isHot == 1)
    }
}
