// Stand-in for the Chuanglan Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager).
// The service is NOT rebuilt: getPhoneInfo always answers (on the main looper) that one-key login
// is unavailable, with code 1023 and a JSON message.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;

public class OneKeyLoginManager {
    public static final int CODE_UNAVAILABLE = 1023;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.getPhoneInfoStatus(CODE_UNAVAILABLE,
                "{\"innerCode\":-1,\"innerDesc\":\"one-key login is not available\"}"));
    }
}
