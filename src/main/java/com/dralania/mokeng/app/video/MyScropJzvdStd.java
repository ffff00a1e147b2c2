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
     * Screen value 1 gets display type 0, as in setScreenFullscreen. Any other value gets 2, as in
     * setScreenNormal.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        Jzvd.setVideoImageDisplayType(screen == 1 ? 0 : 2);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        Jzvd.setVideoImageDisplayType(0);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        Jzvd.setVideoImageDisplayType(2);
    }
}
