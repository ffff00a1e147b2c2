/*
 * Binds one ProductInfo to each product card in a two-column product list. convert sets price,
 * like count, seller name and badges, then builds the title's tag list, sizes the cover from the
 * shared column width and finally starts both image loads. mPhotoWidth is the only state kept
 * across binds. The cover's layout size is set before its Glide load, so each load targets the
 * row's final size.
 */
package com.dralania.mokeng.module.product.adapter

import android.text.Html
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.constant.MKTab
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.widget.TagTextView2
import java.util.Locale
import kotlin.math.min

class ProductAdapter(data: List<ProductInfo>) :
    BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.mall_home_item_product, data) {

    /**
     * Column width in pixels, computed on first access inside convert and reused for every later
     * bind. Example: a 1080 px screen at density 3 gives 1080 / 2 - 57 = 483.
     */
    private val mPhotoWidth: Int by lazy {
        val width = ArmsUtils.getScreenWidth(mContext)
        val space = ArmsUtils.dip2px(mContext, 19f)
        width / 2 - space
    }

    override fun convert(helper: BaseViewHolder, item: ProductInfo) {
        // Registers the seller area for the adapter's child-click callback, so taps there can be
        // told apart from taps on the whole card.
        helper.addOnClickListener(R.id.mall_home_product_item_user_layout)
        helper.setText(
            R.id.mall_home_product_item_price,
            CommonUtils.changTVsize(String.format(Locale.getDefault(),"%.2f", item.presentPrice))
        )
        helper.setText(R.id.mall_home_product_item_count, "${item.collNum}人喜欢")
        // A null user name is passed as an empty string, and the HTML in the name is rendered
        // rather than shown as raw markup.
        helper.setText(R.id.mall_home_product_item_user_name, Html.fromHtml(item.userName ?: ""))
        // setGone's flag selects visible, so the sold-out mark shows when stock is zero or
        // negative.
        helper.setGone(R.id.mall_home_product_item_soldout, item.totalStock <= 0) //售罄
        helper.setGone(R.id.mall_home_product_item_user_agent, item.userRole == 1)//VIP角标
        helper.setGone(R.id.mall_home_product_item_user_type, item.userRole == 0) //用户等级
        // Chooses the level of the user-type drawable from targetVipLevel.
        helper.getView<ImageView>(R.id.mall_home_product_item_user_type).setImageLevel(item.targetVipLevel)
        helper.getView<TagTextView2>(R.id.mall_home_product_item_name).apply {
            // Tags keep this order: AUTH, then at most one stock or sale-type tag, then BLINDBOX,
            // VIP and DEPOSIT. When stockState is 1, SOLDOUT replaces the sale-type tag. Type 1
            // adds SPOT only for a userRole other than 0. Type 5 sits outside the when, so a
            // sold-out blind box shows both SOLDOUT and BLINDBOX.
            val tags = mutableListOf<MKTab>().apply {
                if (item.isAuth > 0) add(MKTab.AUTH)
                if (item.stockState == 1) add(MKTab.SOLDOUT)
                else when (item.type) {
                    1 -> if (item.userRole != 0) add(MKTab.SPOT)
                    0 -> add(MKTab.PRESELL)
                    7 -> add(MKTab.AUCTION)
                    3 -> add(MKTab.RESERVE)
                    2 -> add(MKTab.TRANSFER)
                }
                if (item.type == 5) add(MKTab.BLINDBOX)
                if (item.isSuperVip == 1) add(MKTab.VIP)
                if (item.isMokengHouse == 1) add(MKTab.DEPOSIT)
            }
            setContentAndTag(item.name, tags)
        }

        // The height keeps the cover's aspect ratio, capped at 220 dp. Example with a 483 px
        // column: an 800x1200 cover gives 483 * 1200 / 800 = 724, which is cut to 660 at density
        // 3. Multiplying before the integer division keeps the precision.
        if (item.coverHeight > 0 && item.coverWidth > 0 && mPhotoWidth > 0) {
            helper.getView<ImageView>(R.id.mall_home_product_item_avatar).run {
                layoutParams.width = mPhotoWidth
                layoutParams.height = min(
                    mPhotoWidth * item.coverHeight / item.coverWidth,
                    ArmsUtils.dip2px(mContext, 220f)
                )
            }
        } else if (mPhotoWidth > 0) {
            helper.getView<ImageView>(R.id.mall_home_product_item_avatar).run {
                // without both cover sizes the cover uses a square
                layoutParams.width = mPhotoWidth
                layoutParams.height = mPhotoWidth
            }
        }
        // thumbnail(0.1f) shows a tenth-size version of the cover while the full image loads.
        GlideArms.with(mContext).load(item.coverPic)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .thumbnail(0.1f)
            .into(helper.getView<ImageView>(R.id.mall_home_product_item_avatar))

        GlideArms.with(mContext).load(item.userAvatar)
            .apply(
                RequestOptions()
                    .override(ArmsUtils.dip2px(mContext, 28f))
                    .transform(CenterCrop(), RoundedCorners(ArmsUtils.dip2px(mContext, 4f)))
            )
            .into(helper.getView<ImageView>(R.id.mall_home_product_item_user_avatar))
    }

}
