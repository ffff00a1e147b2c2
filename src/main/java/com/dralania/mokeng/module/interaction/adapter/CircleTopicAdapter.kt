/*
 * Shows each Topic's name in a row, with a "hot" marker.
 */
package com.dralania.mokeng.module.interaction.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Topic

class CircleTopicAdapter(data: List<Topic>) : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.interaction_circle_item_topic, data) {
    override fun convert(helper: BaseViewHolder, item: Topic) {
        // The marker is visible only when isHot is exactly 1; every other value hides it.
        helper.setText(R.id.interaction_circle_topic, item.name).setGone(R.id.interaction_circle_topic_hot, item.isHot == 1)
    }
}
