/*
 * Binds each HistoryBrowse to a want row and loads its cover with GlideArms. The heart is
 * registered as a child click, so its taps reach the adapter's onItemChildClickListener, which
 * MineWantActivity sets to its presenter.
 */
package com.dralania.mokeng.module.mine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.HistoryBrowse
import com.dralania.mokeng.app.removeZero

/** 我的想要 rows: picture, name, price, how many want it and the heart (want_item_like) that takes it back or again. */
class WantAdapter(data: MutableList<HistoryBrowse>) : BaseQuickAdapter<HistoryBrowse, BaseViewHolder>(R.layout.mine_item_want, data) {
    override fun convert(helper: BaseViewHolder, item: HistoryBrowse) {
        // A null price is first made 0.0 and then passed through removeZero. A coll of 1 labels
        // the heart 已想要; any other value labels it 想要.
        helper.setText(R.id.want_item_name, item.name)
            .setText(R.id.want_item_price, "¥${removeZero((item.price ?: 0.0).toString())}")
            .setText(R.id.want_item_count, "${item.collNum}人想要")
            .setText(R.id.want_item_like, if (item.coll == 1) "已想要" else "想要")
            .addOnClickListener(R.id.want_item_like)
        // The placeholder shows while the cover loads, and the error image shows if loading fails.
        GlideArms.with(mContext)
            .load(item.coverPic)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.want_item_pic))
    }
}
