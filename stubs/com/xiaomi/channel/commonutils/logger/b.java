// Stand-in for the Xiaomi MiPush SDK logger (com.xiaomi.channel.commonutils.logger.b, an
// obfuscated name). The push service is NOT rebuilt: a(Throwable) logs to android.util.Log.
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public class b {
    private static final String TAG = "MiPush";

    public static void a(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void a(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
