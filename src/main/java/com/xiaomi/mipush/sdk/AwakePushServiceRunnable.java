package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall;

/**
 * 依次查询给定包名的应用信息（含服务），并唤醒其推送服务
 */
final class AwakePushServiceRunnable implements Runnable {
    final String[] packageNames;
    final Context context;

    AwakePushServiceRunnable(String[] strArr, Context context) {
        this.packageNames = strArr;
        this.context = context;
    }

    @Override
    public void run() {
        // Any throwable, including one from a null array, ends the whole loop, so packages after a
        // failing one are not tried.
        try {
            for (String str : this.packageNames) {
                if (!TextUtils.isEmpty(str)) {
                    // Flag 4 is PackageManager.GET_SERVICES, so the returned info includes the
                    // package's services.
                    PackageInfo packageInfo = PrivacyProxyCall.Proxy.getPackageInfo(this.context.getPackageManager(), str, 4);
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
