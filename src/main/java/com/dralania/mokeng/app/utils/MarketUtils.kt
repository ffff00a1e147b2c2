package com.dralania.mokeng.app.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** App store helpers. */
object MarketUtils {

    /**
     * Opens the store page of packageName in an installed app store (market://details?id=...).
     * Without a store app the same page is opened as a web link; returns false if neither works.
     */
    @JvmStatic
    fun launchAppDetail(context: Context?, packageName: String): Boolean {
        if (context == null || packageName.isEmpty()) return false
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(market)
            true
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                true
            } catch (e2: ActivityNotFoundException) {
                false
            }
        }
    }
}
