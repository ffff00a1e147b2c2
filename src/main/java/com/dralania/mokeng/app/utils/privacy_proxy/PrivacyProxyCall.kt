package com.dralania.mokeng.app.utils.privacy_proxy

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.provider.Settings

/**
 * One place for every privacy-sensitive system call (clipboard, installed apps, device ids,
 * running processes), so they can be audited or switched off together. Each method is a plain
 * pass-through to the framework call of the same name.
 */
class PrivacyProxyCall {

    object Proxy {

        @JvmStatic
        fun getPrimaryClip(manager: ClipboardManager): ClipData? = manager.primaryClip

        @JvmStatic
        fun setPrimaryClip(manager: ClipboardManager, clip: ClipData?) {
            // ClipboardManager rejects a null clip; clearing goes through setText(null) instead.
            if (clip != null) manager.setPrimaryClip(clip)
        }

        @Suppress("DEPRECATION")
        @JvmStatic
        fun setText(manager: ClipboardManager, text: CharSequence?) {
            manager.text = text
        }

        @JvmStatic
        fun queryIntentActivities(manager: PackageManager, intent: Intent, flags: Int): List<ResolveInfo> =
            manager.queryIntentActivities(intent, flags)

        /** Throws NameNotFoundException when the package is not installed, like the framework call. */
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getPackageInfo(manager: PackageManager, packageName: String, flags: Int): PackageInfo =
            manager.getPackageInfo(packageName, flags)

        @JvmStatic
        fun getString(resolver: ContentResolver, name: String): String? = Settings.Secure.getString(resolver, name)

        @JvmStatic
        fun getRunningAppProcesses(manager: ActivityManager): List<ActivityManager.RunningAppProcessInfo> =
            manager.runningAppProcesses ?: emptyList()

        /** The hardware serial; Build.UNKNOWN when the app may not read it (API 29+ or no permission). */
        @SuppressLint("HardwareIds", "MissingPermission")
        @Suppress("DEPRECATION")
        @JvmStatic
        fun getSerial(): String = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Build.getSerial() else Build.SERIAL
        } catch (e: SecurityException) {
            Build.UNKNOWN
        } ?: Build.UNKNOWN

        @JvmStatic
        fun getBrand(): String = Build.BRAND
    }
}
