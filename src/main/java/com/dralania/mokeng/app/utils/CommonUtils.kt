package com.dralania.mokeng.app.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

object CommonUtils {

    private const val SP_NAME = "common_utils"
    private const val KEY_UUID = "dev_uuid"

    /**
     * The device IMEI when the app may read it (READ_PHONE_STATE granted and API below 29), else
     * null. With secondSlot the second SIM slot's IMEI is asked for (API 26+).
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("DEPRECATION")
    @JvmStatic
    fun readImei(context: Context, secondSlot: Boolean): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return null
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) return null
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
            val id = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tm.getImei(if (secondSlot) 1 else 0) else tm.deviceId
            id?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A per-install device id: a random UUID made on first use and kept in SharedPreferences, so it
     * is stable until the app data is cleared.
     */
    @JvmStatic
    @Synchronized
    fun getDevUUID(context: Context): String {
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        sp.getString(KEY_UUID, null)?.let { return it }
        val id = UUID.randomUUID().toString().replace("-", "")
        sp.edit().putString(KEY_UUID, id).apply()
        return id
    }

    /** The install channel from the manifest meta-data "UMENG_CHANNEL", or null when absent. */
    @JvmStatic
    fun getChannel(context: Context?): String? {
        if (context == null) return null
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get("UMENG_CHANNEL")?.toString()?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }

    /** True when a service of this class name is running in this app. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isServiceAlive(context: Context?, serviceClassName: String): Boolean {
        if (context == null) return false
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val services = manager.getRunningServices(Int.MAX_VALUE) ?: return false
        return services.any { it.service.className == serviceClassName }
    }

    @JvmStatic
    fun makeText(context: Context, text: String) {
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * A price text with the digits after the decimal point drawn at 70 % size, e.g. "12.50" shows
     * "12" large and ".50" small. With addUnit the "¥" sign is put in front (also small); pass false
     * when the text already carries its unit.
     */
    @JvmStatic
    @JvmOverloads
    fun changTVsize(value: String, addUnit: Boolean = true): CharSequence {
        val text = if (addUnit) "\u00a5$value" else value
        val span = SpannableString(text)
        if (addUnit) span.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val dot = text.indexOfFirst { it == '.' || it == ',' }
        if (dot >= 0) span.setSpan(RelativeSizeSpan(0.7f), dot, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /** The colour with its alpha replaced by fraction (0..1, clamped) of full opacity. */
    @JvmStatic
    fun changeAlpha(color: Int, fraction: Float): Int {
        val alpha = (Color.alpha(color) * fraction.coerceIn(0f, 1f)).toInt()
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * The query parameters of a URL as a map (last value wins); an empty map for a null URL or one
     * without a query.
     */
    @JvmStatic
    fun getUrlParams(url: String?): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        if (url.isNullOrEmpty()) return result
        val query = url.substringAfter('?', "").substringBefore('#')
        if (query.isEmpty()) return result
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            val key = Uri.decode(pair.substringBefore('='))
            val value = if (pair.contains('=')) Uri.decode(pair.substringAfter('=')) else ""
            if (key.isNotEmpty()) result[key] = value
        }
        return result
    }

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        PrivacyProxyCall.Proxy.getPackageInfo(context.packageManager, packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun isNotificationEnable(context: Context?): Boolean =
        context != null && NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Opens this app's notification settings (its app details page before API 26). */
    @JvmStatic
    fun gotoSet(activity: Activity) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
        }
    }

    /**
     * Width and height of an image (a local path or an http(s) URL) read from its header only;
     * [0, 0] when it cannot be read. A URL is fetched, so call it off the main thread.
     */
    @JvmStatic
    fun getImgWH(imageUrl: String?): IntArray {
        val size = intArrayOf(0, 0)
        if (imageUrl.isNullOrEmpty()) return size
        var input: InputStream? = null
        var connection: HttpURLConnection? = null
        try {
            input = if (imageUrl.startsWith("http", true)) {
                connection = (URL(imageUrl).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 10_000
                    readTimeout = 10_000
                }
                connection.inputStream
            } else {
                FileInputStream(File(imageUrl.removePrefix("file://")))
            }
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeStream(input, null, options)
            size[0] = options.outWidth.coerceAtLeast(0)
            size[1] = options.outHeight.coerceAtLeast(0)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                input?.close()
            } catch (ignored: Exception) {
            }
            connection?.disconnect()
        }
        return size
    }
}
