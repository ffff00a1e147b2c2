/*
 * Binds each Auction to one auction_item_list row: the price goes through removeZero, the name
 * gets an AUCTION tag, and the cover image is resized before Glide loads it. mPhotoWidth is
 * computed once, lazily on the first bind, and reused by every row.
 */
package com.dralania.mokeng.module.auction.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.constant.MKTab
import com.dralania.mokeng.app.data.entity.newversion.Auction
import com.dralania.mokeng.widget.TagTextView2
import kotlin.math.min

/**
 * 拍卖列表adapter
 */
class AuctionListAdapter(data: List<Auction>) :
    BaseQuickAdapter<Auction, BaseViewHolder>(R.layout.auction_item_list, data) {

    /**
     * Half the screen width minus 12dp; for example a 1080px screen at density 3 gives 540 - 36 =
     * 504.
     */
    private val mPhotoWidth by lazy {
        val width = ArmsUtils.getScreenWidth(mContext)
        val space = ArmsUtils.dip2px(mContext, 12f)
        (width / 2) - (space)
    }

    override fun convert(helper: BaseViewHolder, item: Auction) {
        helper.setText(
            R.id.product_recommend_item_price,
            removeZero(item.nowPrice.toString())
        )
        val tvName = helper.getView<TagTextView2>(R.id.product_recommend_item_name)
        tvName.setContentAndTag(item.name, arrayListOf(MKTab.AUCTION))
        val ivPic = helper.getView<ImageView>(R.id.product_recommend_item_pic)
        // With a known cover size the height keeps the cover's aspect ratio in integer math,
        // capped at 220dp: 504 wide with a 600x900 cover gives 756, capped to 660 at density 3.
        if (item.coverHeight > 0 && item.coverWidth > 0 && mPhotoWidth > 0) {
            ivPic.layoutParams.width = mPhotoWidth
            ivPic.layoutParams.height =
                min(
                    mPhotoWidth * item.coverHeight / item.coverWidth,
                    ArmsUtils.dip2px(mContext, 220f)
                )
        } else {
            // An unknown cover size falls back to a square.
            ivPic.layoutParams.width = mPhotoWidth
            ivPic.layoutParams.height = mPhotoWidth
        }
        GlideArms.with(mContext)
            .load(item.coverPic)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .thumbnail(0.1f)
            .into(helper.getView(R.id.product_recommend_item_pic))
    }
}
