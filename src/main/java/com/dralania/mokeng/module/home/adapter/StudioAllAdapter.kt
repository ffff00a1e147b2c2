/*
 * Renders each studio as a row with its title, a publish-count line, a rounded 44dp avatar and a
 * nested horizontal strip of preview images. Each bind builds a fresh StudioAllImgAdapter over the
 * studio's image list. A tap on any preview opens the studio home route, carrying a new StudioInfo
 * that has only the id and userId copied over.
 */
package com.dralania.mokeng.module.home.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration3

class StudioAllAdapter(data: MutableList<StudioInfo>) : BaseQuickAdapter<StudioInfo, BaseViewHolder>(
    R.layout.studio_all_item, data){
    override fun convert(helper: BaseViewHolder, item: StudioInfo) {
        val recyclerView = helper.getView<RecyclerView>(R.id.studio_all_recycler)
        // A new horizontal layout manager is set on every bind, including when the row view is
        // recycled.
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Row views are recycled, so the spacing decoration is added only once per RecyclerView;
        // without this check each rebind would stack another spacing.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(HorizontalSpacingItemDecoration3(dp2px(12), dp2px(8)))
        }
        // A null image list becomes an empty list, so the strip shows nothing rather than failing.
        val adapter = StudioAllImgAdapter(item.protoImgArr ?: mutableListOf())
        adapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/PAGE/studio/home").withObject(
                "KEY_OBJECT",
                StudioInfo().apply {
                    this.id = item.id
                    this.userId = item.userId
                }
            ).navigation()
        }
        recyclerView.adapter = adapter
        helper.setText(R.id.studio_all_name, item.title)
        // The format string receives protoNum and then newProtoNum, in that order.
        helper.setText(R.id.studio_all_desc, mContext.getString(R.string.publish_count_info,item.protoNum,item.newProtoNum))

        GlideArms.with(mContext).load(item.avatar).apply(
            RequestOptions().run {
                override(dp2px(44))
                transform(CenterCrop(), RoundedCorners(dp2px(8)))
            }
        ).into(helper.getView<ImageView>(R.id.studio_all_img))
    }
}
