/*
 * Binds each TradingListInfo into a trading_item row. The row holds the poster's avatar and text,
 * a summary line, a status button, an optional wanted-product image and a nested horizontal list.
 * The button's label and colours depend on state, isPrice, and whether the item's userId equals
 * userInfo's id. Each bind builds a new TradingProductAdapter for the nested list. Taps on
 * products, in either the nested list or the wanted image, go to the ShowProductListener as a
 * TradingProductShow with a name and banner picture.
 */
package com.dralania.mokeng.module.trading.adapter

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.shape.view.ShapeTextView
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.trading.bean.TradingListInfo
import com.dralania.mokeng.module.trading.bean.TradingMoney
import com.dralania.mokeng.module.trading.bean.TradingProduct
import com.dralania.mokeng.module.trading.bean.TradingProductShow
import com.dralania.mokeng.module.trading.utils.ShowProductListener

class TradingAdapter(data: MutableList<TradingListInfo>, private val listener: ShowProductListener) : BaseQuickAdapter<TradingListInfo, BaseViewHolder>(R.layout.trading_item, data) {
    /**
     * Must be set before binding for the poster-specific button branch to match. While it is null,
     * userInfo?.id is null, so only items whose userId is also null count as the poster's own.
     */
    var userInfo: UserInfo? = null
    override fun convert(helper: BaseViewHolder, item: TradingListInfo) {
        GlideArms.with(mContext).load(item.userAvatar).circleCrop().into(helper.getView(R.id.image))
        helper.setText(R.id.title, item.userName)
        helper.setText(R.id.time, item.dateStr)
        helper.setText(R.id.num, "共${item.proNum}件")
        helper.setText(R.id.content, item.des)
        val builder = StringBuilder()
        builder.append("参与：${item.joinNum}")
        // Each price is appended only when non-null, after five spaces. removeZero is applied to
        // the whole appended segment, label included.
        item.minPrice?.let {
            builder.append("     最低价：${it}".removeZero())
        }
        item.definePrice?.let {
            builder.append("     一口价：${it}".removeZero())
        }
        helper.setText(R.id.content2, builder)
        val button = helper.getView<ShapeTextView>(R.id.button)
        // State 1 and state 3 get fixed looks; every other state is treated as an open trade.
        when (item.state) {
            1 -> {//1交易成功，3交易结束
                button.text = "交易成功"
                button.textColorBuilder.setTextColor(Color.parseColor("#FFFFFF")).intoTextColor()
                button.shapeDrawableBuilder.setSolidColor(Color.parseColor("#1BC088")).intoBackground()
            }
            3 -> {
                button.text = "交易结束"
                button.textColorBuilder.setTextColor(Color.parseColor("#979797")).intoTextColor()
                button.shapeDrawableBuilder.setSolidColor(Color.parseColor("#EEEEEE")).intoBackground()
            }
            else -> {
                // In an open trade, the poster sees the bids label. Others see the joined label
                // when isPrice is 1, and the join label otherwise. Only a non-poster with isPrice
                // 1 gets the same text and background colours as state 3; every other open case
                // shares one pair.
                button.text = if (item.userId == userInfo?.id) {
                    "查看出价"
                } else if (item.isPrice == 1) "已参与" else "参与交易"
                button.textColorBuilder.setTextColor(Color.parseColor(if (item.userId != userInfo?.id && item.isPrice == 1) {
                    "#979797"
                } else "#FFFFFF")).intoTextColor()
                button.shapeDrawableBuilder.setSolidColor(Color.parseColor(if (item.userId == userInfo?.id || item.isPrice != 1) {
                    "#000000"
                } else "#EEEEEE")).intoBackground()
            }
        }

        // BaseViewHolder.setGone shows the view when the flag is true and hides it with GONE
        // otherwise, so the product block exists only with a wantPro.
        helper.setGone(R.id.layoutProduct, item.wantPro != null)
        item.wantPro?.let {
            GlideArms.with(mContext).load(item.wantPro.avatar).apply(RequestOptions().override(dp2px(60)).transform(CenterCrop(), RoundedCorners(dp2px(8)))).into(helper.getView(R.id.image2))
            helper.setOnClickListener(R.id.image2) {
                listener.showProduct(TradingProductShow(item.wantPro.name, item.wantPro.bannerPic))
            }
        }
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // With a wantPro the nested list is selected and stretched to full width; without one it
        // wraps its content.
        recyclerView.isSelected = item.wantPro != null
        val layoutParams = recyclerView.layoutParams
        layoutParams.width = if (item.wantPro == null) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        recyclerView.layoutParams = layoutParams //设置宽度
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Rows are rebound on recycling, and this check stops a second spacing decoration from
        // stacking up.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(HorizontalSpacingItemDecoration(dp2px(8), false))
        }
        // A money entry goes first, then the products. For example, an addPrice plus two
        // sellProList items gives three entries, with the money at index 0.
        val datas = arrayListOf<Any>()
        item.addPrice?.let { datas.add(TradingMoney(it.toString().removeZero())) }
        item.sellProList?.let {
            datas.addAll(item.sellProList)
        }
        val adapter = TradingProductAdapter(datas)
        // Taps on the money entry are ignored; only TradingProduct entries reach the listener.
        adapter.setOnItemClickListener { _, _, i ->
            if (datas[i] is TradingProduct) {
                val product = datas[i] as TradingProduct
                listener.showProduct(TradingProductShow(product.name, product.bannerPic))
            }
        }
        recyclerView.adapter = adapter
    }
}
