// Stand-in for PictureSelector v3 (com.luck.picture.lib.utils.DensityUtil): dp/px helpers.
package com.luck.picture.lib.utils;

import android.content.Context;

public final class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private DensityUtil() {
    }
}
