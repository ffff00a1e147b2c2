/*
 * Replaces WifiManager's internal service with a dynamic proxy. Through the proxy,
 * getConnectionInfo returns a locally built WifiInfo whose mMacAddress field is overwritten, and
 * every other call is forwarded to the original service. hookMacAddress installs the proxy through
 * reflection on the private mService field. The handler builds the replacement WifiInfo on first
 * use and keeps it in the static cacheWifiInfo for later calls. Reflection failures are only
 * logged.
 */
package com.dralania.mokeng.app.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import timber.log.Timber;

public class HookUtils {

    public static void hookMacAddress(Context context) {
        try {
            Class c = Class.forName("android.net.wifi.IWifiManager");
            Field mService = WifiManager.class.getDeclaredField("mService");
            mService.setAccessible(true);
            WifiManager wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            Object mWifiService = mService.get(wifiManager);
            // The proxy implements only IWifiManager and wraps the original service object, which
            // the handler keeps for forwarding.
            mService.set(wifiManager, Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, new InvocationHandler("getConnectionInfo", mWifiService)));
            Timber.i("wifiManager hook success");
        } catch (Exception e) {
            Timber.e("printStackTrace:%s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shared by all handler instances, and set only when the whole build succeeded; a failed build
     * is retried on the next call.
     */
    private static WifiInfo cacheWifiInfo;

    public static class InvocationHandler implements java.lang.reflect.InvocationHandler {

        private Object real;
        private final String methodName;

        public InvocationHandler(String methodName, Object real) {
            this.real = real;
            this.methodName = methodName;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Timber.d("method invoke %s", method.getName());
            // Matching is by method name only, so every overload with that name is intercepted.
            if (methodName.equals(method.getName())) {
                if (null != cacheWifiInfo) {
                    Timber.d("cacheWifiInfo:%s", cacheWifiInfo);
                    return cacheWifiInfo;
                }
                WifiInfo wifiInfo = null;
                try {
                    wifiInfo = WifiInfo.class.newInstance();
                    Field mMacAddress = WifiInfo.class.getDeclaredField("mMacAddress");
                    mMacAddress.setAccessible(true);
                    mMacAddress.set(wifiInfo, "");
                    cacheWifiInfo = wifiInfo;
                    Timber.d("wifiInfo:%s", wifiInfo);
                } catch (Exception e) {
                    Timber.e("WifiInfo error:%s", e.getMessage());
                }
                // Null when newInstance failed; if only the field write failed, the unmodified
                // instance is returned without being cached.
                return wifiInfo;
            } else {
                try {
                    return method.invoke(real, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so callers see the service's own exception
                    // instead of InvocationTargetException.
                    throw e.getTargetException();
                }
            }
        }
    }
}
