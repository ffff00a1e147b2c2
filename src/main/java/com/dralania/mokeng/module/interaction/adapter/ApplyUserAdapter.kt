/*
 * Binds each membership application in a circle's apply list: the applicant's name, a request line
 * built from a resource string and circleName, the message, and a rounded avatar. The application
 * state decides which of the agree and disagree views appear. Taps on the agree view are passed to
 * the adapter's item-child-click listener.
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
import com.dralania.mokeng.app.data.entity.CircleApplyUser
import com.dralania.mokeng.app.dp2px

class ApplyUserAdapter(data: MutableList<CircleApplyUser>) : BaseQuickAdapter<CircleApplyUser, BaseViewHolder>(R.layout.interaction_circle_apply_item, data) {
    /**
     * Every row reads this when it binds, so set it before binding; if it is still null, the
     * concatenation writes the text null on the request line.
     */
    var circleName: String? = null
    override fun convert(helper: BaseViewHolder, item: CircleApplyUser) {
        helper.setText(R.id.circle_apply_item_user_name, item.userName)
                .setText(R.id.circle_apply_item_circle, mContext.getString(R.string.apply_for_membership) + " " + circleName)
                .setText(R.id.circle_apply_item_content, item.content)
        GlideArms.with(mContext).load(item.userAvatar)
                .placeholder(R.mipmap.img_default_square)
                .error(R.mipmap.img_error_square)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(4.dp2px())))
                .into(helper.getView<View>(R.id.circle_apply_item_user_avatar) as ImageView)

        // Show or hide the agree/disagree views depending on the application state
        when(item.state) {
            // In this library setGone(id, true) makes the view visible and false makes it GONE. So
            // state 0 shows only agree, 1 hides both, and 2 shows only disagree; any other state
            // keeps whatever visibility a recycled row had.
            0 -> helper.setGone(R.id.circle_apply_item_agree, true).setGone(R.id.circle_apply_item_disagree, false)
            1 -> helper.setGone(R.id.circle_apply_item_agree, false).setGone(R.id.circle_apply_item_disagree, false)
            2 -> helper.setGone(R.id.circle_apply_item_agree, false).setGone(R.id.circle_apply_item_disagree, true)
        }

        // Only the agree view is registered, so taps on disagree reach no child-click callback.
        helper.addOnClickListener(R.id.circle_apply_item_agree)
    }
}
