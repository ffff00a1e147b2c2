/*
 * Picks which video in a scrolling RecyclerView list to auto-play once scrolling stops. The owner
 * forwards visible-item counts through onScroll and state changes through onScrollStateChanged. On
 * idle, playVideo scans the visible children for the first fully visible player and posts a short
 * delayed PlayRunnable for it. The runnable starts playback only if the player's vertical center
 * on screen lies between rangeTop and rangeBottom, and startPlayLogic then checks the network
 * condition. Only one pending runnable is kept, so a newer choice cancels the older one.
 */
package com.dralania.mokeng.app.video;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralania.mokeng.R;

import cn.jzvd.JZUtils;

public class ScrollCalculatorHelper {
    private int firstVisible = 0;
    private int lastVisible = 0;
    /**
     * Count from the last onScroll call; playVideo walks child indexes 0 to visibleCount-1, so
     * nothing is played until onScroll has been called.
     */
    private int visibleCount = 0;
    private int rangeTop;
    private int rangeBottom;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * this helper.
     */
    private Handler playHandler = new Handler();
    private PlayRunnable runnable;

    /**
     * rangeTop and rangeBottom are inclusive screen y bounds that a player's center must fall
     * within to start.
     */
    public ScrollCalculatorHelper(int rangeTop, int rangeBottom) {
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(recyclerView);
        }
    }

    public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        this.firstVisible = firstVisibleItem;
        this.lastVisible = lastVisibleItem;
        this.visibleCount = visibleItemCount;
    }

    void playVideo(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        MyScropJzvdStd player = null;
        boolean isPlay = false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < visibleCount; i++) {
            // An item counts only if it has both tag_play and tag_full markers and at least one is
            // visible; which one is visible decides whether the player is looked up as jzvdStd or
            // jzvdStd_full.
            if (layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i).findViewById(R.id.tag_play) != null
                    && layoutManager.getChildAt(i).findViewById(R.id.tag_full) != null
                    && (layoutManager.getChildAt(i).findViewById(R.id.tag_play).getVisibility() == View.VISIBLE
                    || layoutManager.getChildAt(i).findViewById(R.id.tag_full).getVisibility() == View.VISIBLE)) {
                if (layoutManager.getChildAt(i).findViewById(R.id.tag_play).getVisibility() == View.VISIBLE) {
                    player = layoutManager.getChildAt(i).findViewById(R.id.jzvdStd);
                    Rect rect = new Rect();
                    player.getLocalVisibleRect(rect);
                    int videoHeight = player.getHeight();
                    // getLocalVisibleRect gives the visible part in the view's own coordinates, so
                    // a 300px player clipped 40px at the top gives top 40 and is skipped.
                    if (rect.top == 0 && rect.bottom == videoHeight) {
                        isPlay = true;
                        break;
                    }
                } else {
                    player = layoutManager.getChildAt(i).findViewById(R.id.jzvdStd_full);
                    Rect rect = new Rect();
                    player.getLocalVisibleRect(rect);
                    int videoHeight = player.getHeight();
                    if (rect.top == 0 && rect.bottom == videoHeight) {
                        // 已在播放则不再启动
                        if (player.state == 4) {
                            // Ends the scan with nothing started, even if later items would
                            // qualify.
                            isPlay = false;
                            break;
                        }
                        isPlay = true;
                        break;
                    }
                }
            }
        }
        // player may still hold a partly visible item when isPlay is false; nothing is scheduled
        // then.
        if (player != null && isPlay) {
            if (runnable != null) {
                MyScropJzvdStd videoPlayer = runnable.player;
                playHandler.removeCallbacks(runnable);
                runnable = null;
                // When the pending runnable targets the same player, it is removed and nothing new
                // is posted.
                if(videoPlayer == player){
                    return;
                }
            }
            runnable = new PlayRunnable(player);
            // Posting instead of starting at once lets another playVideo call cancel this start
            // within the 10 ms window.
            playHandler.postDelayed(runnable, 10);
        }
    }

    private class PlayRunnable implements Runnable {
        MyScropJzvdStd player;

        public PlayRunnable(MyScropJzvdStd player) {
            this.player = player;
        }

        @Override
        public void run() {
            if (player != null) {

                int[] location = new int[2];
                // 播放器中心在屏幕上的纵坐标
                player.getLocationOnScreen(location);
                int ylocation = player.getHeight() / 2;
                // Example: a 400px tall player whose top is at screen y 600 has center 600 + 200 =
                // 800 and starts when rangeTop ≤ 800 ≤ rangeBottom.
                ylocation = location[1] + ylocation;
                if (ylocation >= rangeTop && ylocation <= rangeBottom) {

                    startPlayLogic(player, player.getContext());

                }
            }
        }
    }

    private void startPlayLogic(MyScropJzvdStd player, Context context) {
        // Playback goes ahead on Wi-Fi, or off Wi-Fi only once the static WIFI_TIP_DIALOG_SHOWED
        // flag is set; otherwise it returns without starting.
        if (!JZUtils.isWifiConnected(context) && !MyScropJzvdStd.WIFI_TIP_DIALOG_SHOWED) {
            return;
        }
        player.startVideo();
    }
}
