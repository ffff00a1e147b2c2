/*
 * Binds Subject items into horizontal rectangle cards, each with a name and an image that Glide
 * loads at a fixed 202×130 dp target size. Only the item at the last adapter position shows the
 * allID view as a clickable tile 138 dp tall, and every other row hides it.
 */
package com.dralania.mokeng.module.main.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.newversion.Subject

class TangramHorizontalRectangle1Adapter(data: MutableList<Subject>) :
    BaseQuickAdapter<Subject, BaseViewHolder>(R.layout.tangram_horizontal_rectangle_1_item, data) {

    override fun convert(helper: BaseViewHolder, item: Subject) {
        helper.setText(R.id.tangram_rectangle_text, item.name)
        // dp2px converts the override size to pixels, so the decoded bitmap matches the card's dp
        // size on any screen density.
        GlideArms.with(mContext)
            .load(item.imgUrl)
            .override(202.dp2px(), 130.dp2px())
            .into(helper.getView<ImageView>(R.id.tangram_rectangle_image))
        // The last item shows the extra "all" view
        if (helper.adapterPosition == itemCount - 1) {
            helper.setGone(R.id.allID, true)
            // Registers allID as a child click, so taps reach the adapter's item child click
            // listener.
            helper.addOnClickListener(R.id.allID)
            val layoutParams = helper.getView<View>(R.id.allID).layoutParams
            layoutParams.height = 138.dp2px()
            helper.getView<View>(R.id.allID).layoutParams = layoutParams
        } else {
            // Rows are recycled, so a row that was last before more data arrived must hide the
            // view again.
            helper.setGone(R.id.allID, false)
        }
    }
}
