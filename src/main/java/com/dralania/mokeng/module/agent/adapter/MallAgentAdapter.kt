/*
 * Binds each AgentInfo into a list row by setting its title as the name and loading its avatar
 * with a center crop and 4dp rounded corners.
 */
package com.dralania.mokeng.module.agent.adapter

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.AgentInfo

class  MallAgentAdapter(data: List<AgentInfo>) : BaseQuickAdapter<AgentInfo, BaseViewHolder>(R.layout.mall_agent_item, data) {
    override fun convert(helper: BaseViewHolder, item: AgentInfo) {
        helper.setText(R.id.mall_agent_item_name,item.title)
         // No placeholder or error image is set, so the image view shows nothing until the load
         // succeeds.
         GlideArms.with(mContext).load(item.avatar).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(ArmsUtils.dip2px(mContext, 4f)))).into(helper.getView(R.id.mall_agent_item_pic))
    }
}
