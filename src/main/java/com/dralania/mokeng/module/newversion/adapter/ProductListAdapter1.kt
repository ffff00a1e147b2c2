/*
 * Binds ProtoInfo items like the two-column product list, but into product_item_newlist1, with a
 * 15dp margin in the cell width and a gridType switch that changes image sizing and scaling. With
 * gridType 1 the cover keeps its aspect ratio (with a capped height) and is center-cropped. With
 * gridType 0 the cell is forced square. Any other value leaves the image's layout size untouched,
 * and every non-1 value uses fitCenter.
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

class ProductListAdapter1(data: MutableList<ProtoInfo>) :
    BaseQuickAdapter<ProtoInfo, BaseViewHolder>(R.layout.product_item_newlist1, data) {
    /**
     * Half the screen width minus 15dp, read once on first bind. For example, 1080 px at density 3
     * gives 540 - 45 = 495 px.
     */
    private val mPhotoWidth: Int by lazy {
        val screenWidth: Int = ArmsUtils.getScreenWidth(mContext) //屏幕宽度（像素）
        val dip2px: Int = ArmsUtils.dip2px(mContext, 15f)
        screenWidth / 2 - dip2px
    }

    /**
     * Read on every bind, so a change only reaches rows bound afterwards. 1 selects aspect-ratio
     * sizing and 0 selects square cells.
     */
    var gridType = 1

    override fun convert(helper: BaseViewHolder, item: ProtoInfo) {
        helper.setText(R.id.product_recommend_item_price, item.price.removeZero())
        helper.setText(R.id.product_recommend_item_coll, "${item.collNum}人喜欢")

        helper.getView<TagTextView2>(R.id.product_recommend_item_name).setContentAndTag(item.name,
            ArrayList<MKTab>().apply {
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

        helper.setGone(R.id.product_recommend_item_price_pre, item.state == 6)

        val image = helper.getView<ImageView>(R.id.product_recommend_item_pic)
        //图片宽高尺寸
        if (item.coverHeight > 0 && item.coverWidth > 0 && mPhotoWidth > 0 && gridType == 1) {
            image.layoutParams.width = mPhotoWidth
            image.layoutParams.height = Math.min(
                mPhotoWidth * item.coverHeight / item.coverWidth, ArmsUtils.dip2px(mContext, 220f)
            )
        } else if (gridType == 0 || gridType == 1) {
            image.layoutParams.width = mPhotoWidth
            image.layoutParams.height = mPhotoWidth
        }
        // centerCrop fills the sized cell and may trim edges, while fitCenter shows the whole
        // image inside the cell.
        if (gridType == 1) {
            GlideArms.with(mContext).load(item.avatar)
                .thumbnail(0.1f)
                .centerCrop()
                .into(helper.getView(R.id.product_recommend_item_pic))
        } else {
            GlideArms.with(mContext).load(item.avatar)
                .thumbnail(0.1f)
                .fitCenter()
                .into(helper.getView(R.id.product_recommend_item_pic))
        }
    }

}
