/*
 * Binds each AgentProduct into a grid card showing price, like count, a selection marker, a
 * sold-out marker, a title prefixed with tag badges, and a cover image. The badge list is built in
 * a fixed order and handed to TagTextView2: auth first, then either the sold-out tag or one type
 * tag, then blind box, then VIP. The cover's width comes from a lazily computed column width, and
 * its height follows the cover's aspect ratio.
 */
package com.dralania.mokeng.module.agent.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.constant.MKTab
import com.dralania.mokeng.app.data.entity.AgentProduct
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.widget.TagTextView2
import java.util.Locale

class AgentProductAdapter(data: List<AgentProduct>) : BaseQuickAdapter<AgentProduct, BaseViewHolder>(R.layout.agent_item_product, data) {

    /**
     * Computed once, on first bind rather than at construction, as half the screen width minus
     * 21dp; for example a 1080px screen at density 3 gives 540 - 63 = 477px.
     */
    private val mPhotoWidth: Int by lazy {
        ArmsUtils.getScreenWidth(mContext) / 2 - ArmsUtils.dip2px(mContext, 21f)
    }
    override fun convert(helper: BaseViewHolder, item: AgentProduct) {
        helper.setText(R.id.mall_home_product_item_price, CommonUtils.changTVsize(String.format(Locale.getDefault(), "%.2f", item.presentPrice)))
        helper.setText(R.id.mall_home_product_item_count, item.collNum.toString() + "人喜欢")
        // The boolean argument means visible, so the marker shows only for selected items.
        helper.setGone(R.id.mall_home_product_item_select, item.isSelect)
        // A null totalStock counts as 0, so the sold-out marker shows.
        helper.setGone(R.id.mall_home_product_item_soldout, (item.totalStock ?: 0) <= 0)
        val textView = helper.getView<TagTextView2>(R.id.mall_home_product_item_name)
        val title = item.name
        val list = ArrayList<MKTab>()
        if ((item.isAuth ?: 0) > 0) {
            list.add(MKTab.AUTH)
        }
        // A stockState of 1 replaces the type tag with the sold-out tag; type 5 is not in the
        // when, so its blind box tag below is added even when sold out.
        if (item.stockState == 1) {
            list.add(MKTab.SOLDOUT)
        } else {
            when (item.type) {
                0 -> {
                    list.add(MKTab.PRESELL)
                }
                1 -> {
                    // Type 1 gets the spot tag only when userRole is not 0.
                    if (item.userRole != 0) {
                        list.add(MKTab.SPOT)
                    }
                }
                2 -> {
                    list.add(MKTab.TRANSFER)
                }
                3 -> {
                    list.add(MKTab.RESERVE)
                }
                7 -> {
                    list.add(MKTab.AUCTION)
                }
                else -> {
                }
            }
        }
        if (item.type == 5) {
            list.add(MKTab.BLINDBOX)
        }
        if (item.isSuperVip == 1) {
            list.add(MKTab.VIP)
        }
        textView.setContentAndTag(title, list)


        // Sizing is skipped when a cover dimension is 0, which avoids dividing by zero. The
        // recycled view then wraps its content height instead.
        if (item.coverHeight > 0 && item.coverWidth > 0 && mPhotoWidth > 0) {
            val imgPppic = helper.getView<ImageView>(R.id.mall_home_product_item_avatar)
            imgPppic.layoutParams.width = mPhotoWidth
            // Height keeps the cover's ratio and is capped at 220dp; with width 477 and a 600x800
            // cover, 477*800/600 = 636, under the 660px cap at density 3.
            imgPppic.layoutParams.height = Math.min(mPhotoWidth * item.coverHeight / item.coverWidth, ArmsUtils.dip2px(mContext, 220f))
        } else {
            helper.getView<ImageView>(R.id.mall_home_product_item_avatar).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The 0.1f thumbnail shows a tenth-size preview before the full image loads.
        GlideArms.with(mContext).load(item.coverPic).placeholder(R.mipmap.img_default).error(R.mipmap.img_error).thumbnail(0.1f).into(helper.getView(R.id.mall_home_product_item_avatar))
    }
}
