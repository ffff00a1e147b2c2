package com.dralania.mokeng.app.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Banner image loader for wide banners: the picture of each item (ViewItemBean, URL string, ...)
 * is centre-cropped with 8dp rounded corners.
 */
class LocalImageLoader {

    fun createImageView(context: Context): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        val radius = (8 * context.resources.displayMetrics.density + 0.5f).toInt()
        Glide.with(context).load(BannerImages.url(path))
            .transform(CenterCrop(), RoundedCorners(radius))
            .into(imageView)
    }
}
