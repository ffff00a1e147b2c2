package com.dralania.mokeng.app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Time formatting for lists and countdowns. Timestamps are epoch milliseconds; a null timestamp
 * formats as "".
 */
object TimeUtils {

    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /**
     * Relative time for posts and replies: "刚刚" under a minute, "N分钟前", "N小时前" within the same
     * day window, "昨天 HH:mm", then "MM-dd HH:mm" in the current year and "yyyy-MM-dd" before it.
     */
    @JvmStatic
    fun format(timeStamp: Long?): String {
        if (timeStamp == null) return ""
        val now = System.currentTimeMillis()
        val diff = now - timeStamp
        if (diff < MINUTE) return "刚刚"
        if (diff < HOUR) return "${diff / MINUTE}分钟前"
        if (diff < DAY && isSameDay(now, timeStamp)) return "${diff / HOUR}小时前"
        if (isSameDay(now - DAY, timeStamp)) return "昨天 ${pattern("HH:mm", timeStamp)}"
        return if (isSameYear(now, timeStamp)) pattern("MM-dd HH:mm", timeStamp) else pattern("yyyy-MM-dd", timeStamp)
    }

    /** Absolute time for records: "yyyy-MM-dd HH:mm". */
    @JvmStatic
    fun format1(timeStamp: Long?): String {
        if (timeStamp == null) return ""
        return pattern("yyyy-MM-dd HH:mm", timeStamp)
    }

    /**
     * Relative time for news: "刚刚", "N分钟前", "N小时前", "N天前" for up to a week, then
     * "yyyy-MM-dd".
     */
    @JvmStatic
    fun getStringType(timeStamp: Long?): String {
        if (timeStamp == null) return ""
        val diff = System.currentTimeMillis() - timeStamp
        return when {
            diff < MINUTE -> "刚刚"
            diff < HOUR -> "${diff / MINUTE}分钟前"
            diff < DAY -> "${diff / HOUR}小时前"
            diff < 7 * DAY -> "${diff / DAY}天前"
            else -> pattern("yyyy-MM-dd", timeStamp)
        }
    }

    /** A duration in milliseconds as "HH:mm:ss" (hours may exceed 24); negatives count as 0. */
    @JvmStatic
    fun formatTime(millis: Long): String {
        val total = millis.coerceAtLeast(0L) / 1000
        return "${two(total / 3600)}:${two(total % 3600 / 60)}:${two(total % 60)}"
    }

    /** A duration in milliseconds as "N天HH:mm:ss", or "HH:mm:ss" under a day; negatives count as 0. */
    @JvmStatic
    fun formatTime1(millis: Long): String {
        val total = millis.coerceAtLeast(0L) / 1000
        val days = total / 86400
        val rest = total % 86400
        val hms = "${two(rest / 3600)}:${two(rest % 3600 / 60)}:${two(rest % 60)}"
        return if (days > 0) "${days}天$hms" else hms
    }

    /** Parses text with the pattern; null or unparseable text gives the epoch (Date(0)). */
    @JvmStatic
    fun string2Date(time: String?, pattern: String): Date {
        if (time.isNullOrEmpty()) return Date(0)
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(time) ?: Date(0)
        } catch (e: ParseException) {
            Date(0)
        }
    }

    @JvmStatic
    fun date2String(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    private fun pattern(pattern: String, timeStamp: Long): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeStamp))

    private fun two(v: Long): String = if (v < 10) "0$v" else v.toString()

    private fun isSameDay(a: Long, b: Long): Boolean {
        val ca = Calendar.getInstance().apply { timeInMillis = a }
        val cb = Calendar.getInstance().apply { timeInMillis = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }

    private fun isSameYear(a: Long, b: Long): Boolean {
        val ca = Calendar.getInstance().apply { timeInMillis = a }
        val cb = Calendar.getInstance().apply { timeInMillis = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
    }
}
