/*
 * Binds each CircleInfo into one recommended-circle row: name and intro are rendered as HTML, the
 * member count is formatted from personNum, the avatar is loaded by Glide, and a state button
 * takes its label and enabled flag from applyState. Tapping that button goes through the base
 * adapter's child-click callback, so the hosting screen decides what joining or applying does.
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

class CircleRecommendAdapter(data: List<CircleInfo>) : BaseQuickAdapter<CircleInfo, BaseViewHolder>(R.layout.interaction_circle_item_recommend, data) {
    override fun convert(helper: BaseViewHolder, item: CircleInfo) {
        // A null name or intro becomes an empty string before Html.fromHtml, so the row shows
        // blank text rather than failing.
        helper.setText(R.id.circle_item_name, Html.fromHtml(item.name ?: ""))
        helper.setText(R.id.circle_item_intro, Html.fromHtml(item.intro ?: ""))
        helper.setText(R.id.circle_item_count, mContext.getString(R.string.member_count, item.personNum))

        // The placeholder shows while loading and the error image replaces it on failure;
        // CenterCrop runs before RoundedCorners, so the 4dp corners are cut from the already
        // cropped square.
        GlideArms.with(mContext).load(item.avatar).placeholder(R.mipmap.img_default_square).error(R.mipmap.img_error_square).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(4)))).into(helper.getView<View>(R.id.circle_item_avatar) as ImageView)

        // States 0 and 1 leave the button clickable, while 2 and 3 disable it; any other value
        // matches no branch, so a recycled row keeps the text and enabled flag from its previous
        // item.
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

        // This is registered again on every bind, so the listener follows whichever item the
        // holder currently shows.
        helper.addOnClickListener(R.id.circle_item_state)
    }
}
