package com.dralania.mokeng.module.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.TangramHorizontalRectangle

/**
 * Notice cards of the "big factory notice" floor: cover, title and the studio that posted it.
 */
class TangramHorizontalRectangleAdapter(data: MutableList<TangramHorizontalRectangle>) :
    BaseQuickAdapter<TangramHorizontalRectangle, BaseViewHolder>(R.layout.tangram_horizontal_rectangle_item, data) {

    override fun convert(helper: BaseViewHolder, item: TangramHorizontalRectangle) {
        helper.setText(R.id.tangram_rectangle_title, item.title ?: "")
        helper.setText(R.id.tangram_rectangle_studio, item.studioName ?: "")
        // setGone's flag means "visible": the studio line is hidden when there is no name.
        helper.setGone(R.id.tangram_rectangle_studio, !item.studioName.isNullOrEmpty())
        GlideArms.with(mContext)
            .load(item.coverPic)
            .override(240.dp2px(), 120.dp2px())
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.tangram_rectangle_cover))
    }
}
