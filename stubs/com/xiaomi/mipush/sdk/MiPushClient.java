// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.MiPushClient). The push service is NOT
// rebuilt: only what the app's AwakePushServiceRunnable calls. awakePushServiceByPackageInfo starts
// the exported MiPush message-handler service of the given package, if it declares one.
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import com.xiaomi.channel.commonutils.logger.b;

public class MiPushClient {
    static final String PUSH_HANDLER_SERVICE = "com.xiaomi.mipush.sdk.PushMessageHandler";

    public static void awakePushServiceByPackageInfo(Context context, PackageInfo packageInfo) {
        if (context == null || packageInfo == null || packageInfo.services == null) return;
        for (ServiceInfo service : packageInfo.services) {
            if (service != null && service.exported && service.enabled && PUSH_HANDLER_SERVICE.equals(service.name)) {
                try {
                    Intent intent = new Intent().setComponent(new ComponentName(service.packageName, service.name));
                    intent.setAction("com.xiaomi.mipush.sdk.WAKEUP");
                    intent.putExtra("waker_pkgname", context.getPackageName());
                    context.startService(intent);
                } catch (Throwable t) {
                    b.a(t);
                }
                return;
            }
        }
    }
}
