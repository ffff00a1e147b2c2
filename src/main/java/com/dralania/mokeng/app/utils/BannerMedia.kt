package com.dralania.mokeng.app.utils

/**
 * One slide of a media banner (CustomBannerMultiAdapter).
 *
 * type is TYPE_IMAGE (0) or TYPE_VIDEO (1). For an image, url is the picture; for a video, url is
 * the video and snapshot its cover picture, with the video's width and height in px when known.
 */
data class BannerMedia(
    val type: Int,
    val url: String,
    val snapshot: String? = null,
    val width: Int = 0,
    val height: Int = 0
) {
    val isVideo: Boolean
        get() = type == TYPE_VIDEO

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
    }
}
