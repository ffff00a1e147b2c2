/*
 * Classifies the active connection into the numeric codes listed on getAPNType, using the
 * connectivity service and, for mobile data, the radio subtype.
 */
package com.dralania.mokeng.app.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetStateUtils {

    /**
     * 0 none, 1 WIFI, 2 2G, 3 3G, 4 4G, 5 5G (an unknown mobile type counts as 4G).
     */
    @JvmStatic
    fun getAPNType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one that is not yet connected, yields 0.
        val info = manager.activeNetworkInfo ?: return 0
        if (!info.isConnected) return 0
        if (info.type == ConnectivityManager.TYPE_WIFI) return 1
        // Any transport that is neither Wi-Fi nor mobile, such as Ethernet, is reported as 0, the
        // same as no connection.
        if (info.type != ConnectivityManager.TYPE_MOBILE) return 0
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> 2
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> 3
            // NR maps to 5; every subtype not listed above, including LTE and
            // NETWORK_TYPE_UNKNOWN, falls to 4.
            TelephonyManager.NETWORK_TYPE_NR -> 5
            else -> 4
        }
    }
}
