// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common): the served AAR's classes carry no
// stack map frames and fail the JVM's verifier, so this class, ahead of it on the class path, takes the
// called member. Analytics are not rebuilt: events are dropped.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
    }
}
