// Stand-in for zxing-library (com.uuzuche.lib_zxing.activity.ZXingLibrary): initDisplayOpinion
// records the screen density and size (px and dp) that the scanner UI sizes itself by.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    public static float density = 1f;
    public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int screenWidthDip;
    public static int screenHeightDip;

    public static void initDisplayOpinion(Context context) {
        if (context == null) return;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
        screenWidthDip = (int) (dm.widthPixels / dm.density + 0.5f);
        screenHeightDip = (int) (dm.heightPixels / dm.density + 0.5f);
    }
}
