package com.dralania.mokeng.app.utils

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd

/** Auto play for feeds with Jzvd players in their rows. */
object AutoPlayUtils {

    /**
     * Starts the first player (view id jzvdId) among the rows first..last that is completely on
     * screen, unless it is already playing. Call when scrolling stops.
     */
    @JvmStatic
    fun onScrollPlayVideo(recyclerView: RecyclerView, jzvdId: Int, first: Int, last: Int) {
        if (first < 0 || last < first) return
        val lm = recyclerView.layoutManager ?: return
        for (position in first..last) {
            val row = lm.findViewByPosition(position) ?: continue
            val player = row.findViewById<Jzvd>(jzvdId) ?: continue
            val rect = Rect()
            if (!player.getLocalVisibleRect(rect) || rect.height() != player.height || player.height == 0) continue
            if (player.state == Jzvd.STATE_NORMAL || player.state == Jzvd.STATE_ERROR || player.state == Jzvd.STATE_IDLE) {
                player.positionInList = position
                player.startButton.performClick()
            }
            return
        }
    }

    /**
     * Releases the playing video when its row left the range first..last or less than percent
     * (0..1) of its player is still visible. Full-screen playback is left alone.
     */
    @JvmStatic
    fun onScrollReleaseAllVideos(first: Int, last: Int, percent: Float) {
        val current = Jzvd.CURRENT_JZVD ?: return
        if (current.screen == Jzvd.SCREEN_FULLSCREEN) return
        val position = current.positionInList
        if (position >= 0 && (position < first || position > last)) {
            Jzvd.releaseAllVideos()
            return
        }
        val rect = Rect()
        val visible = current.getLocalVisibleRect(rect)
        if (current.height > 0 && (!visible || rect.height() < current.height * percent)) {
            Jzvd.releaseAllVideos()
        }
    }
}
