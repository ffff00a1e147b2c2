package com.dralania.mokeng.widget.videocoverselector

import android.graphics.Bitmap

/** The callbacks of the video cover selector: a frame decoded, the slider moved, thumbnails read. */
interface ICoverSelector {
    interface OnFrameAtTimeListener {
        fun onFrameAtTime(bitmap: Bitmap?)
    }

    interface OnSliderMoveListener {
        /** [type] is the slider's place in the strip in percent, [moveX] the last move in px. */
        fun onSliderMove(startTime: Long, type: Int, moveX: Int)
        fun onSliderUp()
    }

    interface ThumbnailListener {
        fun onThumbnail(pos: Int, timeMs: Long, bitmap: Bitmap?)
        fun loadComplete()
    }
}
