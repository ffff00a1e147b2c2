package com.dralania.mokeng.widget.videocoverselector.utils

import android.content.Context
import android.view.TextureView
import android.view.View

/** A TextureView that keeps the video's aspect ratio inside the room it is given. */
class MyTextureView(context: Context) : TextureView(context) {
    private var videoWidth = 0
    private var videoHeight = 0

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = View.getDefaultSize(videoWidth, widthMeasureSpec)
        var height = View.getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) height = width * videoHeight / videoWidth
            else width = height * videoWidth / videoHeight
        }
        setMeasuredDimension(width, height)
    }
}
