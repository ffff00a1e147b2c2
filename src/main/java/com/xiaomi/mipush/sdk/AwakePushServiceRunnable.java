/*
 * Looks up each named package with its services through PrivacyProxyCall.Proxy and hands every
 * package found to MiPushClient.awakePushServiceByPackageInfo, one at a time on whichever thread
 * runs it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall;

/**
 * 依次查询给定包名的应用信息（含服务），并唤醒其推送服务
 */
final class AwakePushServiceRunnable implements Runnable {
    final String[] packageNames;
    final Context context;

    AwakePushServiceRunnable(String[] packageNames, Context context) {
        this.packageNames = packageNames;
        this.context = context;
    }

    @Override
    public void run() {
        // The try wraps the whole loop, so a throwable from one package skips every package after
        // it; it is logged, not rethrown.
        try {
            for (String packageName : this.packageNames) {
                // Null and empty names are skipped without any lookup.
                if (!TextUtils.isEmpty(packageName)) {
                    // The returned info includes the package's services.
                    PackageInfo packageInfo = PrivacyProxyCall.Proxy.getPackageInfo(this.context.getPackageManager(), packageName, PackageManager.GET_SERVICES);
                    // A null result is skipped silently.
                    if (packageInfo != null) {
                        MiPushClient.awakePushServiceByPackageInfo(this.context, packageInfo);
                    }
                }
            }
        } catch (Throwable th) {
            com.xiaomi.channel.commonutils.logger.b.a(th);
        }
    }
}
