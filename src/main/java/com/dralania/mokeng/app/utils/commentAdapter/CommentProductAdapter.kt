/*
 * Binds each CommentProduct into a comment_product_item row through BaseQuickAdapter's convert. It
 * writes the name and price, joins the labels into one line, and loads the cover with Glide.
 */
package com.dralania.mokeng.app.utils.commentAdapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.CommentProduct

/**
 * One product card for the lists that AdapterDataFactory fills: cover, labels, name and the price
 * with its optional prefix and suffix.
 */
class CommentProductAdapter(data: MutableList<CommentProduct>) :
    BaseQuickAdapter<CommentProduct, BaseViewHolder>(R.layout.comment_product_item, data) {

    override fun convert(helper: BaseViewHolder, item: CommentProduct) {
        helper.setText(R.id.comment_product_name, item.content)
        // A missing prefix or suffix prints as nothing: pricePre "约", price 99 and no pricePost
        // give "约¥99".
        helper.setText(R.id.comment_product_price, "${item.pricePre ?: ""}¥${item.price}${item.pricePost ?: ""}")
        val labels = item.labelList.orEmpty().joinToString(" ") { it.label }
        helper.setText(R.id.comment_product_label, labels)
        // The flag here means visible, so the label view shows only when at least one label
        // exists; a null list gives "" and hides it.
        helper.setGone(R.id.comment_product_label, labels.isNotEmpty())
        GlideArms.with(mContext)
            .load(item.coverPic)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.comment_product_pic))
    }
}
