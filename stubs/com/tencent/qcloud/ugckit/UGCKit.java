// Stand-in for Tencent UGCKit (com.tencent.qcloud.ugckit.UGCKit, a demo source module). The video
// cloud is NOT rebuilt: this only holds the application context set by init.
package com.tencent.qcloud.ugckit;

import android.content.Context;

public class UGCKit {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
