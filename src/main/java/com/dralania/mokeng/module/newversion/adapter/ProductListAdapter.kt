/*
 * Binds ProtoInfo items into product_item_newlist rows. Each row gets price and like-count text, a
 * list of status tags for the name view, and a visibility for the price_pre view based on state.
 * The cover image is sized before Glide loads it. Its width comes from mPhotoWidth, which is
 * computed once per adapter from the screen width, and its height follows the cover's aspect ratio
 * when both cover dimensions are known.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.constant.MKTab
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.widget.TagTextView2

class ProductListAdapter(data: MutableList<ProtoInfo>) :
    BaseQuickAdapter<ProtoInfo, BaseViewHolder>(R.layout.product_item_newlist, data) {
    /**
     * Half the screen width minus 12dp, computed lazily on first bind because mContext is needed.
     * For example, a 1080 px screen at density 3 gives 540 - 36 = 504 px.
     */
    private val mPhotoWidth: Int by lazy {
        val screenWidth: Int = ArmsUtils.getScreenWidth(mContext) //屏幕宽度（像素）
        val dip2px: Int = ArmsUtils.dip2px(mContext, 12f)
        screenWidth / 2 - dip2px
    }

    override fun convert(helper: BaseViewHolder, item: ProtoInfo) {
        helper.setText(R.id.product_recommend_item_price, item.price.removeZero())
        helper.setText(R.id.product_recommend_item_coll, "${item.collNum}人喜欢")

        helper.getView<TagTextView2>(R.id.product_recommend_item_name).setContentAndTag(item.name,
            ArrayList<MKTab>().apply {
                // Sold-out stock (stockState 1) replaces the sale-state tag. Otherwise state 1, 3,
                // 5 or 6 picks one tag and any other state adds none. The VIP tag is appended in
                // either case.
                when {
                    item.stockState == 1 -> {
                        this.add(MKTab.SOLDOUT)
                    }
                    else -> {
                        when (item.state) {
                            1 -> {
                                this.add(MKTab.PRESELL)
                            }
                            3 -> {
                                this.add(MKTab.RESERVE)
                            }
                            5 -> {
                                this.add(MKTab.SPOT)
                            }
                            6 -> {
                                this.add(MKTab.AUCTION)
                            }
                        }
                    }
                }
                if (item.isSuperVip == 1) {
                    this.add(MKTab.VIP)
                }
            }
        )

        // The price_pre view's visibility depends only on whether state equals 6.
        helper.setGone(
            R.id.product_recommend_item_price_pre,
            when (item.state) {
                6 -> true
                else -> false
            }
        )

        val image = helper.getView<ImageView>(R.id.product_recommend_item_pic)
        //图片宽高尺寸
        if (item.coverHeight > 0 && item.coverWidth > 0 && mPhotoWidth > 0) {
            image.layoutParams.width = mPhotoWidth
            image.layoutParams.height = Math.min(
                mPhotoWidth * item.coverHeight / item.coverWidth, ArmsUtils.dip2px(mContext, 220f)
            )
        } else {
            image.layoutParams.width = mPhotoWidth
            image.layoutParams.height = mPhotoWidth
        }

        // The placeholder shows while loading, and a 0.1-scale thumbnail is requested first.
        GlideArms.with(mContext).load(item.avatar)
            .placeholder(R.drawable.shape_c_eeeeee_8)
            .thumbnail(0.1f)
            .into(helper.getView(R.id.product_recommend_item_pic))
    }

}
