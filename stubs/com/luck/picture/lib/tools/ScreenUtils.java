// Stand-in for PictureSelector v2 (com.luck.picture.lib.tools.ScreenUtils): dp/px helpers.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class ScreenUtils {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private ScreenUtils() {
    }
}
