/*
 * Binds each CommentInfo into a review row with nickname, formatted time, content, a rating label,
 * a rounded avatar, and an optional grid of small images. Tapping a grid image stores its index on
 * the item and posts the item itself on the EventBus, so a subscriber learns which comment and
 * which picture was tapped.
 */
package com.dralania.mokeng.module.agent.adapter

import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.CommentInfo
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.NineGridlayout1
import org.simple.eventbus.EventBus

class EvaluateAdapter(data: List<CommentInfo>) : BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.evaluate_item, data) {
    override fun convert(helper: BaseViewHolder, item: CommentInfo) {
        helper.setText(R.id.evaluate_nick, item.userName)
                .setText(R.id.evaluate_time, TimeUtils.format(item.createTimeStamp))
                .setText(R.id.evaluate_content, item.content)
                .setText(R.id.evaluate_state, when (item.type) {
                    0 -> {
                        "好评"
                    }
                    1 -> {
                        "中评"
                    }
                    2 -> {
                        "差评"
                    }
                    else -> {
                        "好评"
                    }
                })
        // Only medium and bad ratings mark the label as selected.
        helper.getView<TextView>(R.id.evaluate_state).isSelected = item.type == 1 || item.type == 2
        // The avatar is requested at 40dp, center-cropped, then given 8dp rounded corners.
        GlideArms.with(mContext).load(item.userAvatar).placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar).apply(RequestOptions().override(ArmsUtils.dip2px(mContext, 40f)).transform(CenterCrop(), RoundedCorners(ArmsUtils.dip2px(mContext, 8f)))).into(helper.getView(R.id.evaluate_head))
        // Hidden first because a recycled holder may still show the grid from an earlier comment
        // with pictures.
        helper.setGone(R.id.neight_layout, false)
        val picSet = item.smallUrls
        if (picSet != null && picSet.isNotEmpty()) { //图片
            helper.setGone(R.id.neight_layout, true)
            val nineGridView = helper.getView<NineGridlayout1>(R.id.neight_layout)
            nineGridView.setGap(ArmsUtils.dip2px(mContext, 4f))
            // A coverWidth of 0 passes no size; otherwise the comment's cover width and height
            // size the grid.
            nineGridView.setImagesData(picSet, if (item.coverWidth == 0) null else NineGridlayout1.ImageSize(item.coverWidth, item.coverHeight))
            nineGridView.setMyOnClickListener(object : NineGridlayout1.OnClickListener {
                override fun onClick(position: Int) {
                    // This mutates the bound item, so the posted object carries the tapped index.
                    item.position = position
                    EventBus.getDefault().post(item)
                }
            })
        }
    }
}
