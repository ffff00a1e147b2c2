/*
 * Renders the product part of an order detail: type 40 lists the child orders through
 * OrderBlindBoxAdapter with an expand/collapse bar, and every other type shows one product row
 * with name, SKU, count, price and cover image. setData caches the order with its type and state,
 * then calls updateUI, which rebuilds the views and click listeners. Clicks open the opus detail
 * page through PageUtils.jumpRouter with a protoId, or open PhotoBrowserActivity on a cover
 * picture.
 */
package com.dralania.mokeng.module.buy.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.buy.adapter.OrderBlindBoxAdapter
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import kotlinx.android.synthetic.main.order_detail_part_product_card.*
import java.util.Locale

/**
 * 普通商品卡片
 */
class ODPartProductCardFragment : MySupportFragment<IPresenter>() {

    private var orderType = 0//订单类型
    private var orderState = 0//订单状态
    /**
     * Nullable, but updateUI asserts it with !!; it is only called right after setData assigns it.
     */
    private var orderDetail: OrderDetail? = null


    override fun setData(data: Any?) {
        if (data !is OrderDetail)
            return

        orderDetail = data
        orderType = orderDetail!!.orderType
        orderState = orderDetail!!.state

        updateUI()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.order_detail_part_product_card, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun updateUI() {
        // TextUtils.isEmpty treats null and "" alike, so the warning is hidden for both.
        warnText.visibility = if (TextUtils.isEmpty(orderDetail!!.warnText)) View.GONE else View.VISIBLE
        warnText.text = orderDetail!!.warnText

        // The single-product row and the child-order list are mutually exclusive, keyed on type
        // 40.
        order_detail_product_layout.visibility = if (orderType == 40) View.GONE else View.VISIBLE//普通商品
        order_detail_product_recycler.visibility = if (orderType == 40) View.VISIBLE else View.GONE//盲盒商品
        if (orderType == 40) {
            order_detail_product_recycler.layoutManager = LinearLayoutManager(context)
            // A new layout manager and adapter replace the previous ones on each call;
            // childOrderList must be non-null for type 40, since !! throws otherwise.
            val adapter = OrderBlindBoxAdapter(orderDetail!!.childOrderList!!)
            adapter.bindToRecyclerView(order_detail_product_recycler)
            // Reads the list at click time; a child without protoId does nothing.
            adapter.setOnItemClickListener { _, _, position ->
                orderDetail?.childOrderList?.get(position)?.protoId?.let {
                    PageUtils.jumpRouter(activity, BannerType.OpusDetail, it)
                }
            }
            // Wraps the child's cover URL as a LocalMedia so the photo browser can show it.
            adapter.setOnItemChildClickListener { _, _, position: Int ->
                (activity)?.let {
                    PhotoBrowserActivity.start(
                        it,
                        LocalMedia.generateHttpAsLocalMedia(orderDetail!!.childOrderList!![position].coverPic)
                    )
                }
            }
            // The label counts children past the fifth: 8 children give 3. The bar only appears
            // for more than 5.
            order_detail_product_recycler_bar_text.text = getString(R.string.expand_left_product, orderDetail!!.childOrderList!!.size - 5)
            order_detail_product_recycler_bar.visibility = if (orderDetail!!.childOrderList!!.size > 5) View.VISIBLE else View.GONE
            order_detail_product_recycler_bar.setOnClickListener {
                // Toggling isShowAll and calling notifyDataSetChanged rebinds the list; icon and
                // label then switch between collapse and the remaining count.
                adapter.isShowAll = !adapter.isShowAll
                adapter.notifyDataSetChanged()
                GlideArms.with(mContext)
                    .load(if (adapter.isShowAll) R.mipmap.ic_indent_pick_up else R.mipmap.ic_indent_pull_down)
                    .into(order_detail_product_recycler_bar_image)
                order_detail_product_recycler_bar_text.text = if (adapter.isShowAll) getString(R.string.collapse) else getString(R.string.expand_left_product, orderDetail!!.childOrderList!!.size - 5)
            }
        } else {
            order_detail_product_name.text = orderDetail!!.pName
            order_detail_product_sku.text = orderDetail!!.skuProperties
            // Formats the count as "x" plus the number, e.g. 3 gives "x3".
            order_detail_product_count.text = String.format(Locale.getDefault(), "x%d", orderDetail!!.buyCounts)//数量
            // The price-unit string is prefixed to a two-decimal amount, e.g. 12.5 becomes the
            // unit followed by 12.50.
            order_detail_product_price.text = String.format(Locale.getDefault(), getString(R.string.price_unit) + "%.2f", orderDetail!!.orderMoney)//订单金额
            GlideArms.with(mContext)
                .load(orderDetail!!.coverPic)
                .into(order_detail_product_pic)

            //查看大图
            order_detail_product_pic.setOnClickListener { v ->
                (activity)?.let {
                    PhotoBrowserActivity.start(
                        it,
                        LocalMedia.generateHttpAsLocalMedia(orderDetail!!.coverPic)
                    )
                }
            }

            // Tapping the whole row opens the opus detail page; it does nothing when protoId is
            // null.
            order_detail_product_layout.setOnClickListener {
                orderDetail?.protoId?.let { it1 ->
                    PageUtils.jumpRouter(activity, BannerType.OpusDetail, it1)
                }
            }
        }
    }
}
