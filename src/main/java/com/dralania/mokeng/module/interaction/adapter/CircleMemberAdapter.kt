/*
 * Binds a member grid cell with the nickname and the avatar. It uses ic_default_avatar while the
 * image loads and sets no separate error image.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserExpertInfo

class CircleMemberAdapter(data: MutableList<UserExpertInfo>) : BaseQuickAdapter<UserExpertInfo, BaseViewHolder>(R.layout.interaction_circle_member, data) {
    override fun convert(helper: BaseViewHolder, item: UserExpertInfo) {
        helper.setText(R.id.conversation_setting_nickname, item.nickName)
            .setVisible(R.id.conversation_setting_nickname, true)
        GlideArms.with(mContext).load(item.avatar).placeholder(R.mipmap.ic_default_avatar).into(helper.getView<View>(R.id.conversation_setting_avatar) as ImageView)
    }
}
