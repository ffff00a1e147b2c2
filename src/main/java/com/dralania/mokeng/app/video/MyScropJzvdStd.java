package com.dralania.mokeng.app.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

// 滚动播放时需用
public class MyScropJzvdStd extends MyDefaultJzvdStd {

    public MyScropJzvdStd(Context context) {
        super(context);
    }

    public MyScropJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The full screen gets the same display type as in setScreenFullscreen, and any other screen
     * the same as in setScreenNormal.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        Jzvd.setVideoImageDisplayType(screen == Jzvd.SCREEN_FULLSCREEN ? Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER : Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
    }
}
