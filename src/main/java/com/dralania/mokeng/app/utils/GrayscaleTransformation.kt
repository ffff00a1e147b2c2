/*
 * Makes a greyscale copy of the bitmap Glide hands in. transform draws it through a
 * zero-saturation colour filter onto a pooled bitmap, and ID ties the cache key, equals and
 * hashCode together.
 */
package com.dralania.mokeng.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that draws the image in shades of grey (saturation 0), e.g. for badges the
 * user has not earned yet. Transparency is kept.
 */
class GrayscaleTransformation(@Suppress("UNUSED_PARAMETER") context: Context? = null) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        // The result keeps the source's size and config; outWidth and outHeight are unused, so
        // nothing is scaled.
        val result = pool.get(width, height, config)
        // A reused pool bitmap may be marked opaque; forcing alpha keeps transparent pixels
        // transparent.
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        Canvas(result).drawBitmap(toTransform, 0f, 0f, paint)
        return result
    }

    /**
     * All instances give the same key and are equal, so Glide shares cached greyscale results;
     * changing the drawing without changing ID would serve old cached images.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GrayscaleTransformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.dralania.mokeng.app.utils.GrayscaleTransformation.1"
    }
}
