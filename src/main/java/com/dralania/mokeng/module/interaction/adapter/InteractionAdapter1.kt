/*
 * Binds InteractionInfo items into a feed card with author, like count, a title or content line
 * and one cover image. convert first resets the visibility of each recycled row and loads the
 * author avatar. It then takes one of two paths: the image path uses the first small URL, sized by
 * coverWidth and coverHeight, and the video path uses videoSnapshot, sized by videoWidth and
 * videoHeight. Both paths set the cover to the same column width and cap its height at 220dp.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.getCount
import com.dralania.mokeng.widget.TagTextView

class InteractionAdapter1(data: List<InteractionInfo>) : BaseQuickAdapter<InteractionInfo, BaseViewHolder>(R.layout.interaction_item1, data) {

    /**
     * Half the screen width minus 19dp, computed once on first use in convert; a 1080px screen at
     * density 3 gives 540 - 57 = 483px.
     */
    private val mPhotoWidth: Int by lazy {
        val screenWidth = ArmsUtils.getScreenWidth(mContext)
        val dp2px = ArmsUtils.dip2px(mContext, 19f)
        screenWidth / 2 - dp2px
    }

    override fun convert(helper: BaseViewHolder, item: InteractionInfo) {
        helper.setText(R.id.interaction_item_user_name, Html.fromHtml(item.userName ?: ""))
                .setText(R.id.interaction_item_count, "${getCount(item.praiseNum)}赞")
                .setImageResource(R.id.interaction_item_image_type, if (TextUtils.isEmpty(item.videoUrl)) R.mipmap.discover_ic_more_image else R.mipmap.discover_ic_video)
                .setGone(R.id.interaction_item_image_type, if (TextUtils.isEmpty(item.videoUrl)) (item.smallUrls?.size ?: 0) > 1 else true)
                .setGone(R.id.interaction_item_article, item.type == 1)
                .getView<TagTextView>(R.id.interaction_item_name)
                .setContentAndTag(if (item.type == 1) item.title else item.content, ArrayList())

        // Rows are recycled, so the cover is made visible again here before an empty image list
        // may hide it below.
        helper.setGone(R.id.interaction_item_avatar, true)

        GlideArms.with(mContext).load(item.userAvatar)
                .apply(RequestOptions().override(ArmsUtils.dip2px(mContext, 28f))
                        .transform(CenterCrop(), RoundedCorners(ArmsUtils.dip2px(mContext, 4f))))
                .into(helper.getView(R.id.interaction_item_user_avatar))

        if (TextUtils.isEmpty(item.videoUrl)) {
            // scale the cover to the column width, capped at 220dp
            if (!item.smallUrls.isNullOrEmpty() && item.coverHeight > 0 && item.coverWidth > 0 && mPhotoWidth > 0) {
                // The height keeps the aspect ratio in integer pixels: a width of 483 with a
                // 1000x1500 cover gives 724, and the 220dp cap (660px at density 3) then applies.
                val height = mPhotoWidth * item.coverHeight / item.coverWidth
                val imageView = helper.getView<ImageView>(R.id.interaction_item_avatar)
                val layoutParams = imageView.layoutParams
                layoutParams.width = mPhotoWidth
                layoutParams.height = Math.min(height, ArmsUtils.dip2px(mContext, 220f))
                imageView.layoutParams = layoutParams
            }
            // A null smallUrls loads nothing and leaves the cover visible, while an empty list
            // hides it.
            if (item.smallUrls != null) {
                if (item.smallUrls!!.isNotEmpty()) {
                    GlideArms.with(mContext).load(item.smallUrls!![0])
                            .placeholder(R.mipmap.img_default)
                            .error(R.mipmap.img_error)
                            .thumbnail(0.1f)
                            .into(helper.getView(R.id.interaction_item_avatar))
                } else {
                    helper.setGone(R.id.interaction_item_avatar, false)
                }
            }
        } else {
            // If any dimension is zero, the layout parameters are left untouched and only the
            // snapshot is loaded.
            if (item.videoHeight > 0 && item.videoWidth > 0 && mPhotoWidth > 0) {
                val height = mPhotoWidth * item.videoHeight / item.videoWidth
                val imageView = helper.getView<ImageView>(R.id.interaction_item_avatar)
                val layoutParams = imageView.layoutParams
                layoutParams.width = mPhotoWidth
                layoutParams.height = Math.min(height, ArmsUtils.dip2px(mContext, 220f))
                imageView.layoutParams = layoutParams
            }
            GlideArms.with(mContext).load(item.videoSnapshot)
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_error)
                    .thumbnail(0.1f)
                    .into(helper.getView(R.id.interaction_item_avatar))
        }

    }


}
