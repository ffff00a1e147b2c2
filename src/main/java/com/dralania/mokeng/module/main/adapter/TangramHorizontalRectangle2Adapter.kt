/*
 * Binds each UserPlaying to a horizontal card: the name text, a play-count line and a picture that
 * Glide loads at a fixed 150×90 dp size.
 */
package com.dralania.mokeng.module.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.entity.newversion.UserPlaying

/**
 * "Everyone is playing" cards: picture, name and how many people play it.
 */
class TangramHorizontalRectangle2Adapter(data: MutableList<UserPlaying>) :
    BaseQuickAdapter<UserPlaying, BaseViewHolder>(R.layout.tangram_horizontal_rectangle_2_item, data) {

    override fun convert(helper: BaseViewHolder, item: UserPlaying) {
        helper.setText(R.id.tangram_playing_name, item.name ?: "")
        // A playNum of 12 gives "12人在玩". A null playNum gives empty text, and the next line also
        // hides that view.
        helper.setText(R.id.tangram_playing_num, if (item.playNum == null) "" else "${item.playNum}人在玩")
        helper.setGone(R.id.tangram_playing_num, item.playNum != null)
        // The img_default placeholder shows while the picture loads, and img_error shows if
        // loading fails.
        GlideArms.with(mContext)
            .load(item.imgUrl)
            .override(150.dp2px(), 90.dp2px())
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_error)
            .into(helper.getView<ImageView>(R.id.tangram_playing_image))
    }
}
