package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * A cell of [NineGridlayout1]: a centre-cropped image loaded from a url at the cell's size.
 * A url that is already shown is not loaded again when the grid lays out again.
 */
class CustomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var url: String? = null

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setImageUrl(url: String?, width: Int, height: Int) {
        if (url.isNullOrEmpty()) {
            this.url = null
            Glide.with(this).clear(this)
            setImageDrawable(null)
            return
        }
        if (url == this.url) return
        this.url = url
        var options = RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        if (width > 0 && height > 0) {
            options = options.override(width, height)
        }
        Glide.with(this).load(url).apply(options).into(this)
    }
}
