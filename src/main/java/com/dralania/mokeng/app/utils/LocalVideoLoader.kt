package com.dralania.mokeng.app.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.youth.banner.utils.ViewItemBean

/**
 * Banner loader for video slides: creates a JzvdStd player, sets it up with the item's video URL
 * and shows the item's snapshot as the poster until playback starts.
 */
class LocalVideoLoader<T> {

    fun createView(context: Context): JzvdStd = JzvdStd(context)

    fun displayView(context: Context, path: T, view: View) {
        val player = view as? JzvdStd ?: return
        val url: String?
        val cover: String?
        when (path) {
            is ViewItemBean -> {
                url = path.url
                cover = path.snapshot
            }
            is BannerMedia -> {
                url = path.url
                cover = path.snapshot
            }
            else -> {
                url = path?.toString()
                cover = null
            }
        }
        if (url.isNullOrEmpty()) return
        player.setUp(url, "", Jzvd.SCREEN_NORMAL)
        player.posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        if (!cover.isNullOrEmpty()) {
            Glide.with(context).load(cover).into(player.posterImageView)
        }
    }
}
