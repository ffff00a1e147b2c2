package com.dralania.mokeng.app.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Banner image loader for detail pages: each item's picture (for a video item its cover) fills a
 * square-cornered slide, fitted inside it so that nothing is cut off.
 */
class LocalImageLoaderSquare<T> {

    fun createImageView(context: Context): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    fun displayImage(context: Context, path: T, imageView: ImageView) {
        Glide.with(context).load(BannerImages.url(path)).fitCenter().into(imageView)
    }
}
