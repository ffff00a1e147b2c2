package com.dralania.mokeng.app.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Banner image loader for URL strings (or BannerInfo / BannerMedia / ViewItemBean items): creates
 * a centre-cropped ImageView per slide and loads the picture into it with Glide.
 */
class GlideImageLoader {

    fun createImageView(context: Context): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        Glide.with(context).load(BannerImages.url(path)).centerCrop().into(imageView)
    }
}

/** Picture URL of the items the banner loaders are given. */
internal object BannerImages {
    fun url(item: Any?): String? = when (item) {
        is com.youth.banner.utils.ViewItemBean ->
            if (item.isVideo && !item.snapshot.isNullOrEmpty()) item.snapshot else item.url
        else -> CustomBannerImageAdapter.imageUrl(item)
    }
}
