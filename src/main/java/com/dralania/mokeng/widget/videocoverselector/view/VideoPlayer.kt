/*
 * Wraps one MediaPlayer that draws into a TextureView and passes its events to one state listener,
 * with video size changes going to a separate callback. setTextureView gives the player a Surface
 * when the view's texture appears and takes it away when the texture is destroyed. Use it in this
 * order: reset, setDataSource, then prepare, which returns at once; onPrepared follows later.
 * After that, seekTo and pause apply, and release ends it.
 */
package com.dralania.mokeng.widget.videocoverselector.view

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView

/** A MediaPlayer drawing into a TextureView, telling its state to one listener. */
class VideoPlayer {
    interface OnStateChangeListener {
        fun onPrepared()
        fun onComplete()
        fun onProgressUpdate(per: Float)
        fun onRenderingStart()
        fun onReset()
        fun onPause()
        fun onStop()
    }

    private val player = MediaPlayer()
    private var listener: OnStateChangeListener? = null
    private var sizeListener: ((VideoPlayer, Int, Int) -> Unit)? = null

    /**
     * Milliseconds, as MediaPlayer reports them; only meaningful once onPrepared has fired.
     */
    val duration: Long
        get() = player.duration.toLong()

    fun setTextureView(view: TextureView) {
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Held here so the same Surface can be released when the texture goes away.
            private var surface: Surface? = null

            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                surface = Surface(texture)
                player.setSurface(surface)
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                player.setSurface(null)
                surface?.release()
                surface = null
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
        }
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        this.listener = listener
    }

    fun setOnVideoSizeChangedListener(listener: (VideoPlayer, Int, Int) -> Unit) {
        sizeListener = listener
    }

    fun reset() {
        player.reset()
        listener?.onReset()
    }

    fun setDataSource(path: String) = player.setDataSource(path)

    fun prepare() {
        // These callbacks are attached before prepareAsync, so none of them can be missed; calling
        // prepare again replaces them.
        player.setOnPreparedListener { listener?.onPrepared() }
        player.setOnCompletionListener { listener?.onComplete() }
        player.setOnVideoSizeChangedListener { _, width, height -> sizeListener?.invoke(this, width, height) }
        player.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) listener?.onRenderingStart()
            // Returning false leaves the info event marked as unhandled.
            false
        }
        player.prepareAsync()
    }

    /**
     * MediaPlayer takes an Int of milliseconds, so the Long is narrowed.
     */
    fun seekTo(timeMs: Long) = player.seekTo(timeMs.toInt())

    fun pause() {
        player.pause()
        listener?.onPause()
    }

    fun release() {
        // After release the MediaPlayer cannot be used again; only the listener's onStop follows.
        player.release()
        listener?.onStop()
    }
}
