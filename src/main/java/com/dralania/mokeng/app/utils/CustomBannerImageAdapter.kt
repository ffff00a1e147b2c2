package com.dralania.mokeng.app.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * Image banner over any list of items: each slide shows the picture of its item, loaded with
 * Glide into the slide's ImageView.
 *
 * The picture comes from the item itself when it is a URL string, from imgUrl for BannerInfo,
 * from the cover (or the url) for BannerMedia, and from toString() otherwise.
 *
 * @param radius corner radius in dp; 0 draws square corners (default 8dp)
 * @param scaleType how the picture fills the slide (default CENTER_CROP)
 */
class CustomBannerImageAdapter<T> @JvmOverloads constructor(
    datas: List<T>,
    private val radius: Int = DEFAULT_RADIUS_DP,
    private val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
) : BannerImageAdapter<T>(datas) {

    override fun onBindView(holder: BannerImageHolder, data: T, position: Int, size: Int) {
        val imageView = holder.imageView
        imageView.scaleType = scaleType
        val radiusPx = (radius * imageView.resources.displayMetrics.density + 0.5f).toInt()
        val fit = if (scaleType == ImageView.ScaleType.CENTER_CROP) CenterCrop() else FitCenter()
        val options = if (radiusPx > 0) {
            RequestOptions().transform(fit, RoundedCorners(radiusPx))
        } else {
            RequestOptions().transform(fit)
        }
        Glide.with(imageView)
            .load(imageUrl(data))
            .apply(options)
            .into(imageView)
    }

    companion object {
        const val DEFAULT_RADIUS_DP = 8

        /** The picture URL of one banner item. */
        @JvmStatic
        fun imageUrl(data: Any?): String? = when (data) {
            null -> null
            is String -> data
            is BannerInfo -> data.imgUrl
            is com.youth.banner.utils.ViewItemBean -> BannerImages.url(data)
            is BannerMedia -> if (data.isVideo && !data.snapshot.isNullOrEmpty()) data.snapshot else data.url
            else -> data.toString()
        }
    }
}
