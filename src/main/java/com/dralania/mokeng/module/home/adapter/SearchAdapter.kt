/*
 * Binds each Product to a product card. It fills in the price, like count and seller name and
 * decides whether the sold-out badge shows. It builds a list of MKTab tags from the auth, stock,
 * type and VIP fields and passes it with the name to the TagTextView2. The cover is sized to half
 * the screen width, keeping its aspect ratio with a 220dp height cap, and the cover and seller
 * avatar are loaded with Glide.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.constant.MKTab
import com.dralania.mokeng.app.data.entity.Product
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.widget.TagTextView2

import java.util.Locale

import kotlin.math.min

class SearchAdapter(data: List<Product>) : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.mall_home_item_product, data) {
    /**
     * Worked out on first use and reused for every item: on a 1080px screen at density 3, 540
     * minus 63 gives 477px.
     */
    private val mPhotoWidth: Int by lazy {
        val width = ArmsUtils.getScreenWidth(mContext)
        val mPhotoPadding = ArmsUtils.dip2px(mContext, 21f)
        (width / 2) - mPhotoPadding
    }

    override fun convert(helper: BaseViewHolder, item: Product) {
        // Registers the seller area as a child click target so the adapter's child click listener
        // receives taps on it.
        helper.addOnClickListener(R.id.mall_home_product_item_user_layout)

        val price = String.format(Locale.getDefault(), "%.2f", item.presentPrice)
        helper.setText(R.id.mall_home_product_item_price, CommonUtils.changTVsize(price))
        helper.setText(R.id.mall_home_product_item_count, item.collNum.toString() + "人喜欢")
        helper.setText(R.id.mall_home_product_item_user_name, item.userName)

        // A null stock counts as zero, so the sold-out badge shows.
        helper.setGone(R.id.mall_home_product_item_soldout, (item.totalStock ?: 0) <= 0)
        helper.setGone(R.id.mall_home_product_item_user_type, false)
        val mTagViewId = helper.getView<TagTextView2>(R.id.mall_home_product_item_name)
        val name = item.name
        val tabList: MutableList<MKTab> = mutableListOf()
        //鉴定
        if ((item.isAuth ?: 0) > 0) {
            tabList.add(MKTab.AUTH)
        }
        // A stock state of 1 adds only the sold-out tag in place of any type tag; types 4, 6 and
        // other values add no tag in this branch.
        if (item.stockState == 1) {
            tabList.add(MKTab.SOLDOUT)
        } else {
            when (item.type) {
                0 -> {
                    //0.期货
                    tabList.add(MKTab.PRESELL)
                }
                1 -> {
                    //1.现货
                    if (item.userRole != 0) {
                        tabList.add(MKTab.SPOT)
                    }
                }
                2 -> {
                    //2.过户
                    tabList.add(MKTab.TRANSFER)
                }
                3 -> {
                    //3.占位
                    tabList.add(MKTab.RESERVE)
                }
                7 -> {
                    //7.拍卖
                    tabList.add(MKTab.AUCTION)
                }
            }
        }

        // Checked outside the stock branch, so a type-5 item gets the blind box tag even when its
        // stock state is 1.
        if (item.type == 5) {
            tabList.add(MKTab.BLINDBOX)
        }
        //1超级会员
        if (item.isSuperVip == 1) {
            tabList.add(MKTab.VIP)
        }

        mTagViewId.setContentAndTag(name, tabList)

        // Skips resizing when either cover size is missing or zero, which also keeps the division
        // below from dividing by zero.
        if ((item.coverHeight ?: 0) > 0 && (item.coverWidth ?: 0) > 0 && mPhotoWidth > 0) {
            val mPicture = helper.getView<ImageView>(R.id.mall_home_product_item_avatar)
            mPicture.layoutParams.width = mPhotoWidth
            // Uses integer maths: width 477 and an 800x1200 cover give 477*1200/800 = 715, which
            // the 220dp cap (660px at density 3) cuts to 660.
            mPicture.layoutParams.height = min(mPhotoWidth * item.coverHeight!! / item.coverWidth!!, ArmsUtils.dip2px(mContext, 220f))
        }
        GlideArms.with(mContext)
                .load(item.coverPic)
                .placeholder(R.mipmap.img_default)
                .error(R.mipmap.img_error)
                .thumbnail(0.1f)
                .into(helper.getView<ImageView>(R.id.mall_home_product_item_avatar))
        GlideArms.with(mContext)
                .load(item.userAvatar)
                .into(helper.getView<ImageView>(R.id.mall_home_product_item_user_avatar))
    }
}
