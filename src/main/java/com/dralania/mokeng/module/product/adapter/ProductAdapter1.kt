/*
 * Binds one ProductInfo to each card of a product list whose cover shape depends on gridType. It
 * mostly follows ProductAdapter. The like count and user-type badge are always hidden, no DEPOSIT
 * tag is added, and square placeholder and error images are used. convert reads gridType on every
 * bind, so a change affects only rows bound afterwards. mPhotoWidth stays fixed after its first
 * use.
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

class ProductAdapter1(data: List<ProductInfo>) :
    BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.mall_home_item_product1, data) {

    /**
     * A value of 1 keeps the cover's aspect ratio, and any other value makes every cover square.
     */
    var gridType: Int = 1 //列表类型

    /**
     * Half the screen width minus 19 dp, computed once on first bind. Example: 540 - 57 = 483 px
     * on a 1080 px screen at density 3.
     */
    private val mPhotoWidth by lazy { ArmsUtils.getScreenWidth(mContext) / 2 - ArmsUtils.dip2px(mContext, 19f) }

    override fun convert(helper: BaseViewHolder, item: ProductInfo) {
        helper.addOnClickListener(R.id.mall_home_product_item_user_layout)
        helper.setText(
            R.id.mall_home_product_item_price,
            CommonUtils.changTVsize(String.format(Locale.getDefault(),"%.2f", item.presentPrice))
        )
        // With a false flag, setGone hides the like count on every row.
        helper.setGone(R.id.mall_home_product_item_count, false)
        helper.setText(R.id.mall_home_product_item_user_name, Html.fromHtml(item.userName ?: ""))
        helper.setGone(R.id.mall_home_product_item_soldout, item.totalStock <= 0) //售罄
        helper.setGone(R.id.mall_home_product_item_user_agent, item.userRole == 1)//VIP角标
        // The user-type badge is hidden on every row here, so no drawable level is set for it.
        helper.setGone(R.id.mall_home_product_item_user_type, false) //用户等级
        helper.getView<TagTextView2>(R.id.mall_home_product_item_name).apply {
            val tags = mutableListOf<MKTab>().apply {
                if (item.isAuth > 0) add(MKTab.AUTH)
                // AUTH comes first. SOLDOUT, when stockState is 1, takes the place of the
                // sale-type tag. Type 1 shows SPOT only for a userRole other than 0, and type 5
                // adds BLINDBOX even when sold out.
                if (item.stockState == 1) add(MKTab.SOLDOUT)
                else when (item.type) {
                    1 -> if (item.userRole != 0) add(MKTab.SPOT)
                    0 -> add(MKTab.PRESELL)
                    7 -> add(MKTab.AUCTION)
                    3 -> add(MKTab.RESERVE)
                    2 -> add(MKTab.TRANSFER)
                }
                if (item.type == 5) add(MKTab.BLINDBOX)
                if (item.isSuperVip == 1) {
                    add(MKTab.VIP)
                }
            }
            setContentAndTag(item.name, tags)
        }

        if (item.coverHeight > 0 && item.coverWidth > 0 && mPhotoWidth > 0) {
            helper.getView<ImageView>(R.id.mall_home_product_item_avatar).run {
                // grid type 1 keeps the cover ratio, other types use a square cover
                layoutParams.width = mPhotoWidth
                // Example for gridType 1 with a 483 px column: a 600x900 cover gives 483 * 900 /
                // 600 = 724, capped to 660 at density 3. For other grid types the cover is
                // 483x483.
                layoutParams.height = if (gridType == 1) {
                    min(
                        mPhotoWidth * item.coverHeight / item.coverWidth,
                        ArmsUtils.dip2px(mContext, 220f) //限制比例最大为220dp
                    )
                } else mPhotoWidth
            }
        } else if (mPhotoWidth > 0) {
            helper.getView<ImageView>(R.id.mall_home_product_item_avatar).run {
                // without both cover sizes the cover uses a square
                layoutParams.width = mPhotoWidth
                layoutParams.height = mPhotoWidth
            }
        }
        // The cover size is set before this load, so Glide measures the final layout size for the
        // image.
        GlideArms.with(mContext).load(item.coverPic)
            .placeholder(R.mipmap.img_default_square)
            .error(R.mipmap.img_error_square)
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
