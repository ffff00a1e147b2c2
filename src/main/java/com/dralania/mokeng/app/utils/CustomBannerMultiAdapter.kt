/*
 * Turns a list of BannerMedia into two kinds of banner page. getItemViewType picks the video or
 * image type from the item's isVideo flag. onCreateHolder builds the matching full-size view for
 * that type. onBindView then checks the holder class and loads the item into it.
 */
package com.dralania.mokeng.app.utils

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner adapter for mixed media: image slides ([BannerMedia.TYPE_IMAGE]) show the picture with
 * Glide, video slides ([BannerMedia.TYPE_VIDEO]) a JzvdStd player set up with the video and its
 * cover as poster.
 *
 * @param scaleType how pictures and video covers fill the slide (default CENTER_CROP)
 */
class CustomBannerMultiAdapter @JvmOverloads constructor(
    datas: List<BannerMedia> = ArrayList(),
    private val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
) : BannerAdapter<BannerMedia, RecyclerView.ViewHolder>(datas) {

    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    class VideoHolder(val player: JzvdStd) : RecyclerView.ViewHolder(player)

    /**
     * With no items the image type is returned without calling getRealData, so an empty banner
     * never asks for an item.
     */
    override fun getItemViewType(position: Int): Int =
        if (getRealCount() > 0 && getRealData(position).isVideo) BannerMedia.TYPE_VIDEO else BannerMedia.TYPE_IMAGE

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both page views fill their banner page. A video type gets a JzvdStd, and any other type
        // gets an ImageView with this adapter's scaleType.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return if (viewType == BannerMedia.TYPE_VIDEO) {
            VideoHolder(JzvdStd(parent.context).apply { layoutParams = params })
        } else {
            ImageHolder(ImageView(parent.context).apply {
                layoutParams = params
                scaleType = this@CustomBannerMultiAdapter.scaleType
            })
        }
    }

    override fun onBindView(holder: RecyclerView.ViewHolder, data: BannerMedia, position: Int, size: Int) {
        when (holder) {
            is VideoHolder -> {
                // The player gets the item's url with an empty title in normal (not fullscreen)
                // mode.
                holder.player.setUp(data.url, "", Jzvd.SCREEN_NORMAL)
                holder.player.positionInList = position
                holder.player.posterImageView.scaleType = scaleType
                // Holders are reused, so without the clear below a video with no snapshot would
                // keep the previous item's cover.
                if (!data.snapshot.isNullOrEmpty()) {
                    Glide.with(holder.player).load(data.snapshot).into(holder.player.posterImageView)
                } else {
                    Glide.with(holder.player).clear(holder.player.posterImageView)
                }
            }
            is ImageHolder -> {
                holder.imageView.scaleType = scaleType
                // Image pages load url directly; snapshot is only a video page's cover.
                Glide.with(holder.imageView).load(data.url).into(holder.imageView)
            }
        }
    }
}
