/*
 * Shows a video's thumbnails side by side in a horizontal scroll view, with a fixed-width slider
 * laid over them that a finger drags to pick a point in the video. Thumbnails may arrive in any
 * order and are kept sorted by the position each was added with. Once loadComplete(true) is
 * called, this layout takes every touch from the scroll view and moves the slider itself,
 * reporting a time, a percentage and a step to the listener. setVideoInfo must come first, or
 * drags report nothing. clearThumbnail empties the strip and hands touches back to the scroll
 * view.
 */
package com.dralania.mokeng.widget.videocoverselector.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.dralania.mokeng.widget.videocoverselector.CoverSelectorManager
import com.dralania.mokeng.widget.videocoverselector.ICoverSelector
import com.dralania.mokeng.widget.videocoverselector.data.VideoInfo
import com.dralania.mokeng.widget.videocoverselector.utils.ScreenUtils

/**
 * The cover picker's strip: the video's thumbnails side by side and the slider over them. Dragging
 * the slider (once the thumbnails are read) tells the listener the time under it.
 */
class VideoCutLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val scroll = HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false }
    private val strip = LinearLayout(context)
    val rangeSlider = CoverSliderView(context)
    private var videoInfo: VideoInfo? = null
    private var listener: ICoverSelector.OnSliderMoveListener? = null
    private var loaded = false
    private var lastX = 0f

    init {
        scroll.addView(strip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The slider starts at the left edge, 40 dp wide, and later moves only by translationX.
        addView(rangeSlider, LayoutParams(ScreenUtils.dip2px(40f), LayoutParams.MATCH_PARENT))
    }

    fun setVideoInfo(info: VideoInfo) {
        videoInfo = info
    }

    fun clearThumbnail() {
        strip.removeAllViews()
        loaded = false
    }

    fun setSliderMoveListener(listener: ICoverSelector.OnSliderMoveListener?) {
        this.listener = listener
    }

    fun addThumbnail(pos: Int, bitmap: Bitmap) {
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageBitmap(bitmap)
            tag = pos
        }
        // Finds the first child whose tag is larger than pos, else the end. With tags 0, 2, 3 and
        // pos 1 it inserts at index 1; an equal tag goes after the existing one.
        val at = (0 until strip.childCount).firstOrNull { (strip.getChildAt(it).tag as Int) > pos } ?: strip.childCount
        strip.addView(image, at, LinearLayout.LayoutParams(width / CoverSelectorManager.THUMBNAIL_COUNT, LayoutParams.MATCH_PARENT))
    }

    fun loadComplete(complete: Boolean) {
        loaded = complete
    }

    fun startScrollBy(dx: Int) = scroll.smoothScrollBy(dx, 0)

    /**
     * Once loaded, the scroll view no longer gets finger drags; it then moves only through
     * startScrollBy.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = loaded

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val info = videoInfo
        if (!loaded || info == null) return false
        // This is how far the slider can travel. The floor of 1 keeps the divisions below from
        // dividing by zero when the layout is unmeasured or no wider than the slider.
        val room = (width - rangeSlider.width).coerceAtLeast(1)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // Centres the slider under the finger, clamped to the strip. With width 1000 and
                // slider 100, room is 900; a finger at 500 gives x = 450, so a 60000 ms video
                // reports 60000 * 450 / 900 = 30000 ms and 50 %.
                val x = (event.x - rangeSlider.width / 2f).coerceIn(0f, room.toFloat())
                // This is the pixel step since the previous event, truncated toward zero.
                val moveX = (event.x - lastX).toInt()
                lastX = event.x
                rangeSlider.translationX = x
                listener?.onSliderMove(info.duration * x.toLong() / room, (x * 100 / room).toInt(), moveX)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onSliderUp()
        }
        return true
    }
}
