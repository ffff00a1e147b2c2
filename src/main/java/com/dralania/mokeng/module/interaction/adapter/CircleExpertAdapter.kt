/*
 * Binds a circle member or expert row: name, intro, an optional role icon, an optional admin badge
 * showing the role name, and a rounded avatar loaded through Glide.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.dp2px

class CircleExpertAdapter(data: MutableList<UserExpertInfo>) : BaseQuickAdapter<UserExpertInfo, BaseViewHolder>(R.layout.interaction_circle_expert_item, data) {
    override fun convert(helper: BaseViewHolder, item: UserExpertInfo) {
        // setGone(id, true) shows the view. The role icon appears when role is non-zero and the
        // admin badge when admin is non-zero. Admin 2 gets the shape_c_4f4fec_2 background and
        // every other value gets shape_c_1bc088_2.
        helper.setText(R.id.circle_member_name, item.nickName)
              .setText(R.id.circle_member_intro, item.intro)
              .setGone(R.id.circle_member_role, item.role != 0)
              .setText(R.id.circle_member_admin, item.roleName)
              .setGone(R.id.circle_member_admin, item.admin != 0)
              .setBackgroundRes(R.id.circle_member_admin, if(item.admin == 2) R.drawable.shape_c_4f4fec_2 else R.drawable.shape_c_1bc088_2)

        // The icon loads only when it is shown: role 2 gives ic_studio and any other non-zero role
        // gives ic_agent. With role 0 the view is hidden, so an image left from a recycled row is
        // not seen.
        if (item.role != 0) {
            GlideArms.with(mContext)
                    .load(if (item.role == 2) R.mipmap.ic_studio  else R.mipmap.ic_agent)
                    .into(helper.getView<View>(R.id.circle_member_role) as ImageView)
        }
        GlideArms.with(mContext).load(item.avatar)
                .placeholder(R.mipmap.img_default_square)
                .error(R.mipmap.img_error_square)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px())))
                .into(helper.getView<View>(R.id.circle_member_avatar) as ImageView)
    }
}
