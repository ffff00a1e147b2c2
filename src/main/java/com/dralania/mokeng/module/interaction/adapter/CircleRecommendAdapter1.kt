/*
 * Renders the same recommended-circle row as CircleRecommendAdapter, with the same layout, HTML
 * text, rounded avatar and applyState-driven button. The one difference is that the member-count
 * view is hidden instead of filled. A host uses this variant where a circle's size should not
 * appear, and it handles button taps through the adapter's child-click callback.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.dp2px

class CircleRecommendAdapter1(data: List<CircleInfo>) : BaseQuickAdapter<CircleInfo, BaseViewHolder>(R.layout.interaction_circle_item_recommend, data) {
    override fun convert(helper: BaseViewHolder, item: CircleInfo) {
        helper.setText(R.id.circle_item_name, Html.fromHtml(item.name ?: ""))
        // setGone with false sets the count view to GONE, so it takes no layout space; personNum
        // is never read here.
        helper.setText(R.id.circle_item_intro, Html.fromHtml(item.intro ?: "")).setGone(R.id.circle_item_count, false)

        GlideArms.with(mContext).load(item.avatar).placeholder(R.mipmap.img_default_square).error(R.mipmap.img_error_square).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(4)))).into(helper.getView<View>(R.id.circle_item_avatar) as ImageView)

        // Only values 0 to 3 set the button; any other value leaves a recycled row's previous
        // label and enabled state in place.
        when (item.applyState) {
            0 -> {
                helper.setEnabled(R.id.circle_item_state, true)
                helper.setText(R.id.circle_item_state, mContext.getString(R.string.join_in))
            }
            1 -> {
                helper.setEnabled(R.id.circle_item_state, true)
                helper.setText(R.id.circle_item_state, mContext.getString(R.string.apply_for_membership))
            }
            2 -> {
                helper.setEnabled(R.id.circle_item_state, false)
                helper.setText(R.id.circle_item_state, mContext.getString(R.string.under_review))
            }
            3 -> {
                helper.setEnabled(R.id.circle_item_state, false)
                helper.setText(R.id.circle_item_state, mContext.getString(R.string.joined))
            }
        }

        helper.addOnClickListener(R.id.circle_item_state)
    }
}
