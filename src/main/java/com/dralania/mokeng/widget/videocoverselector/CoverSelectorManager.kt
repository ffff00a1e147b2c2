package com.dralania.mokeng.widget.videocoverselector

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import com.dralania.mokeng.widget.videocoverselector.data.VideoInfo
import java.util.concurrent.Executors

/**
 * Reads the video's frames off the main thread: the frame at a time (the cover) and a strip of
 * [THUMBNAIL_COUNT] thumbnails spread over its length. Results come back on the main thread.
 */
class CoverSelectorManager private constructor() {
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private var videoInfo: VideoInfo? = null
    private var frameListener: ICoverSelector.OnFrameAtTimeListener? = null
    private var thumbnailListener: ICoverSelector.ThumbnailListener? = null

    fun setVideoInfo(info: VideoInfo) {
        videoInfo = info
    }

    fun setOnFrameAtTimeListener(listener: ICoverSelector.OnFrameAtTimeListener?) {
        frameListener = listener
    }

    fun setThumbnailListener(listener: ICoverSelector.ThumbnailListener?) {
        thumbnailListener = listener
    }

    fun getFrameAtTime(timeMs: Long) {
        val path = videoInfo?.videoPath ?: return
        executor.execute {
            val bitmap = frame(path, timeMs)
            main.post { frameListener?.onFrameAtTime(bitmap) }
        }
    }

    fun loadThumbnail(info: VideoInfo) {
        executor.execute {
            for (pos in 0 until THUMBNAIL_COUNT) {
                val timeMs = info.duration * pos / THUMBNAIL_COUNT
                val bitmap = frame(info.videoPath, timeMs)
                main.post { thumbnailListener?.onThumbnail(pos, timeMs, bitmap) }
            }
            main.post { thumbnailListener?.loadComplete() }
        }
    }

    private fun frame(path: String, timeMs: Long): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    companion object {
        const val THUMBNAIL_COUNT = 10
        private val manager by lazy { CoverSelectorManager() }

        @JvmStatic
        fun getInstance(): CoverSelectorManager = manager
    }
}
