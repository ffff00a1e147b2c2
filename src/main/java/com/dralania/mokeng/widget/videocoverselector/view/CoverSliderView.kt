package com.dralania.mokeng.widget.videocoverselector.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dralania.mokeng.widget.videocoverselector.utils.MyTextureView

/** The slider's window over the thumbnails: it shows the video's frame at the slider's time. */
class CoverSliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val textureView = MyTextureView(context)
    private val player = VideoPlayer().apply { setTextureView(textureView) }

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun playVideo(path: String) {
        player.reset()
        player.setOnVideoSizeChangedListener { _, width, height -> textureView.setVideoSize(width, height) }
        player.setDataSource(path)
        player.prepare()
    }

    fun seekTo(timeMs: Long) = player.seekTo(timeMs)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player.release()
    }
}
