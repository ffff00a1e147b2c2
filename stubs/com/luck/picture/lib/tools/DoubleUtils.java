// Stand-in for PictureSelector v2 (com.luck.picture.lib.tools.DoubleUtils): double-click guard.
package com.luck.picture.lib.tools;

import android.os.SystemClock;

public final class DoubleUtils {
    private static long lastClickTime;

    /** True when called again within timeMillis of the last call that returned false. */
    public static synchronized boolean isFastDoubleClick(long timeMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < timeMillis) return true;
        lastClickTime = now;
        return false;
    }

    private DoubleUtils() {
    }
}
