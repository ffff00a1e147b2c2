/*
 * Collects top-level helpers and extension functions used across the app's screens. They cover
 * toasts, dp-to-pixel conversion, count and number text, span styling, bitmap sampling and
 * rotation, upload object names, and listener wiring for pagers, seek bars, recycler views and
 * refresh layouts. Most functions hold no state and stand alone. The shared state is the cached
 * Application that the dp helpers read and the last accepted click time that isFastDoubleClick
 * reads and writes. Several functions have a plain-function twin marked with @JvmName, which keeps
 * the JVM names apart; those twins only forward to the extension.
 */
package com.dralania.mokeng.app

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yl.lib.privacy_replace.PrivacyFile
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Takes a string resource id, not text, so the Int overload must not be handed a number meant for
 * display.
 */
fun showToast(content: Int) {
    ToastUtils.showShort(content)
}

/** Shows this text as a toast. */
@JvmName("showToastText")
fun String.showToast() = showToast(this)

/** Shows this string resource as a toast. */
@JvmName("showToastRes")
fun Int.showToast() = showToast(this)

fun showToast(content: String) {
    ToastUtils.showShort(content)
}

/**
 * The context or fragment parameter in these four overloads is ignored; each one forwards only the
 * content.
 */
fun showToast(context: Context?, content: String) = showToast(content)

fun showToast(context: Context?, content: Int) = showToast(content)

fun showToast(fragment: androidx.fragment.app.Fragment?, content: String) = showToast(content)

fun showToast(fragment: androidx.fragment.app.Fragment?, content: Int) = showToast(content)

/**
 * The duration picks between the two toast lengths: 2000 or more shows the long toast, anything
 * less (for example 1500) shows the short one.
 */
fun showToast(content: String, time: Int) {
    if (time >= 2000) {
        ToastUtils.showLong(content)
    } else {
        ToastUtils.showShort(content)
    }
}

/**
 * 反射获取Application
 */
private var mApplication: Application? = null
/**
 * Reads the running Application once through reflection on ActivityThread and caches it. If the
 * lookup throws, the stack trace is printed, null is returned and the cache stays empty, so the
 * next access tries again.
 */
private val application: Application?
    private get() {
        if (mApplication == null) {
            try {
                val activityThread = Class.forName("android.app.ActivityThread")
                val thread = activityThread.getMethod("currentActivityThread").invoke(null)
                val app = activityThread.getMethod("getApplication").invoke(thread)
                mApplication = app as? Application
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mApplication
    }

/**
 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dp at density 1.5
 * gives 4.5 + 0.5 = 5. With no Application available, the system resources' density is used
 * instead.
 */
fun dp2px(dp: Int): Int {
    val resource = application?.resources ?: Resources.getSystem()
    return (dp.toFloat() * resource.displayMetrics.density + 0.5f).toInt()
}

fun dp2px(dp: Float): Int {
    val resource = application?.resources ?: Resources.getSystem()
    return (dp * resource.displayMetrics.density + 0.5f).toInt()
}

@JvmName("intDp2px")
fun Int.dp2px(): Int = dp2px(this)

@JvmName("floatDp2px")
fun Float.dp2px(): Int = dp2px(this)

/**
 * Uses this context's own resources rather than the cached Application, so it works before that
 * lookup succeeds.
 */
fun Context.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * The last accepted click time in milliseconds, shared by every caller of isFastDoubleClick in the
 * process.
 */
private var lastClickTime: Long = 0

fun Context.saveToken(userInfo: UserInfo) {

    // Nothing is stored unless id, token and ryToken are all non-empty, so an incomplete login
    // leaves the earlier saved data untouched.
    if (userInfo.id.isNullOrEmpty()) return

    if (userInfo.token.isNullOrEmpty()) return

    if (userInfo.ryToken.isNullOrEmpty()) return

    // Four writes follow: the user id, the whole UserInfo, an agreement flag set to 1, and the
    // in-memory app cache entry under a keep key, so later reads can come from memory.
    DataHelper.setStringSF(this, "SP_Backup_UserId", userInfo.id)

    // 保存登录用户信息
    DataHelper.saveDeviceData(this, "SP_UserInfo", userInfo)

    DataHelper.setIntergerSF(this, "SP_Agreement_Tips", 1)

    // 保存登录用户信息
    ArmsUtils.obtainAppComponentFromContext(this)
        .extras()
        .put(IntelligentCache.getKeyOfKeep("UserInfo"), userInfo)
}

/**
 * A web link opened for the signed-in user: the user's id and token are added only to a link on
 * the app's own server (mokeng.base.url, else the string resource base_url), and a link to any
 * other host opens without them.
 */
fun Context.userLink(link: String?, userInfo: UserInfo): String =
    if (Uri.parse("$link").host == Uri.parse(System.getProperty("mokeng.base.url") ?: getString(R.string.base_url)).host) "$link?userId=${userInfo.id}&token=${userInfo.token}" else "$link"

/**
 * Returns true only when the package lookup yields info. A NameNotFoundException is caught and
 * gives false; any other exception propagates.
 */
@Suppress("DEPRECATION")
fun String.checkAppExist(context: Context): Boolean {
    var packageInfo: PackageInfo? = null
    try {
        packageInfo = PrivacyProxyCall.Proxy.getPackageInfo(context.packageManager, this, PackageManager.GET_META_DATA)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return packageInfo != null
}

/**
 * 判断是否有可响应该Intent的Activity
 */
fun Intent.isIntentAvailable(context: Context): Boolean {
    val packageManager = context.packageManager

    // Only activities that match with the default category count; an empty result list means the
    // intent has no handler.
    val list = PrivacyProxyCall.Proxy.queryIntentActivities(packageManager, this, PackageManager.MATCH_DEFAULT_ONLY)
    return list.isNotEmpty()
}

/**
 * Path separator placed between the parts of the names built by webDirs.
 */
private val separator: String = File.separator

/**
 * The adapter's data must already contain the new items at its end. When the whole list is the new
 * items, everything is redrawn. Otherwise, with 30 items after adding 10 and one header, the range
 * starts at 30 - 10 + 1 = 21 and covers 10 rows.
 */
fun BaseQuickAdapter<*, *>.notifyInserted(insertedSize: Int) {
    if (data.size == insertedSize) {
        //第一次插入，全部数据刷新
        notifyDataSetChanged()
    } else {
        notifyItemRangeInserted(
                data.size - insertedSize + headerLayoutCount,
                insertedSize
        )
    }
}

/**
 * Runs exactly one of the two lambdas: nullAction when the receiver is null, otherwise
 * notNullAction with the smart-cast value. Being inline, it lets the lambdas return from the
 * caller.
 */
inline fun <T> T?.notNull(notNullAction: (T) -> Unit, nullAction: () -> Unit = {}) {
    when (this) {
        null -> nullAction()
        else -> notNullAction(this)
    }
}

/**
 * Values from 10000 up become units of 10000 with at most one truncated decimal and a 万 suffix.
 * 12345 gives 1, then rest 2345 ≥ 1000 adds ".2", so "1.2万". 10500 has rest 500 and gives "1万";
 * 19999 gives "1.9万". Smaller values stay plain digits.
 */
fun Int.getCount(): String {
    return if (this >= 10000) {
        StringBuilder().run {
            append(this@getCount / 10000)
            val rest = this@getCount % 10000
            if (rest >= 1000) {
                append(".${rest / 1000}")
            }
            append("万")
            toString()
        }
    } else {
        toString()
    }
}

/** The same count text as Int.getCount(), called as a plain function. */
@JvmName("countText")
fun getCount(count: Int): String = count.getCount()

/**
 * Uses strict greater-than, so exactly 1000 stays "1000" and exactly 1000000 falls to the k branch
 * as "1000k". 1500 gives "1.5k", 1050 gives "1k" and 2500000 gives "2.5m"; decimals are truncated,
 * not rounded.
 */
fun Int.getCount1(): String {
    return if (this > 1000000) {
        StringBuilder().run {
            append(this@getCount1 / 1000000)
            val rest = this@getCount1 % 1000000
            if (rest >= 100000) {
                append(".${rest / 100000}")
            }
            append("m")
            toString()
        }
    } else if (this > 1000) {
        StringBuilder().run {
            append(this@getCount1 / 1000)
            val rest = this@getCount1 % 1000
            if (rest >= 100) {
                append(".${rest / 100}")
            }
            append("k")
            toString()
        }
    } else {
        toString()
    }
}

/**
 * Pads to two digits for clock-style text: 7 gives "07", 42 stays "42".
 */
fun Int.timeFormat(): String = if (this >= 10) this.toString() else "0$this"
fun Long.timeFormat(): String = if (this >= 10) this.toString() else "0$this"

/**
 * Keeps the text after the last dot and strips the three markers from it, so "photo.jpg_shuiyin"
 * gives "jpg". Text with no dot is returned whole, minus the markers.
 */
fun String.parseSuffix(): String =
        this.split(".")[this.split(".").size - 1].replace("_xiaotu", "").replace("_shuiyin", "").replace("_yashuiyin", "")

/**
 * Removes the markers wherever they occur in the string, not only at its end.
 */
fun String.removeSuffix(): String =
        this.replace("_xiaotu", "").replace("_shuiyin", "").replace("_yashuiyin", "")

fun BigDecimal.removeZero(): String {

    var value = this.toString()
    // The dot check keeps integer zeros: "100" is left alone, while "12.500" trims to "12.5" and
    // "3.00" trims to "3.", whose dot is dropped next.
    while (value.contains(".") && value.endsWith("0")) {
        value = value.substringBeforeLast("0")
    }

    if (value.endsWith(".")) {
        value = value.substringBeforeLast(".")
    }

    return value
}

/** A price as plain text without trailing zeros (null as 0), e.g. 899.0 gives "899". */
fun Double?.removeZero(): String = BigDecimal.valueOf(this ?: 0.0).removeZero()

/** The same as [String.removeZero], called with the text as argument. */
@JvmName("removeZeroOf")
fun removeZero(value: String): String = value.removeZero()

/**
 * Works on the text as given, with the same steps as the BigDecimal version. "0.50" gives "0.5"
 * and "7.0" gives "7".
 */
fun String.removeZero(): String {

    var value = this
    while (value.contains(".") && value.endsWith("0")) {
        value = value.substringBeforeLast("0")
    }

    if (value.endsWith(".")) {
        value = value.substringBeforeLast(".")
    }

    return value
}

/**
 * Reports kilobytes with integer division. From API 19 it uses allocationByteCount, which counts
 * the whole reused buffer; older levels use the pixel bytes actually in use.
 */
fun Bitmap.getBitmapSize(): Int {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> {//API 19
            this.allocationByteCount / 1024
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 -> {//API 12
            this.byteCount / 1024
        }
        else -> this.rowBytes * this.height / 1024
    }
}

//将边框尺寸设为imageView的1.48倍
fun ImageView.frame(imageView: ImageView) {
    val params = imageView.layoutParams
    val frameParams: ViewGroup.LayoutParams = this.layoutParams
    // Reads the sizes from the inner view's layout params, so 100 by 60 becomes 148 by 88. The
    // params object is changed in place and then reassigned, so a new layout is requested.
    frameParams.width = (params.width * 1.48).toInt()
    frameParams.height = (params.height * 1.48).toInt()
    this.layoutParams = frameParams
}

fun TextView.setColorText(fulltext: String, subtext: String, color: Int) {
    // Setting the text as SPANNABLE makes the cast on the next line valid. Only the first
    // occurrence of subtext is coloured, and subtext must occur in fulltext, otherwise the span
    // starts at -1.
    this.setText(fulltext, TextView.BufferType.SPANNABLE)
    val str = this.text as Spannable
    val i = fulltext.indexOf(subtext)
    str.setSpan(ForegroundColorSpan(color), i, i + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun LocalMedia.webDirs(type: String): String {
    val file = PrivacyFile(availablePath)
    // Sleeps 10 ms so back-to-back calls on one thread read later millisecond timestamps before
    // the random part is added.
    Thread.sleep(10)
    val date = SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis())
    val time = SimpleDateFormat("HHmmssSSS", Locale.US).format(System.currentTimeMillis())
    val random = getRandomString(8)
    // Builds type/yyyyMMdd/HHmmssSSS followed by 8 random characters and the source extension. A
    // file name without a dot leaves the result ending in a bare ".".
    return "$type$separator$date$separator$time$random." + file.name.substringAfterLast(".", "")
}

/** The object name [media] is uploaded under, for callers that pass the media first. */
@JvmName("webDirsOf")
fun webDirs(media: LocalMedia, type: String): String = media.webDirs(type)

/**
 * Each character is drawn from the 62-character table at an index from nextInt(62), which covers
 * the table exactly; a length of 0 gives an empty string.
 */
fun getRandomString(length: Int): String {
    val str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    val random = Random()
    val sb = StringBuffer()
    for (i in 0 until length) {
        val number: Int = random.nextInt(62)
        sb.append(str[number])
    }
    return sb.toString()
}

/** The same as refresh.hideLoading(complete), for callers that pass the layout as an argument. */
@JvmName("hideLoadingOf")
fun hideLoading(refresh: SmartRefreshLayout, complete: Boolean) = refresh.hideLoading(complete)

/**
 * Always ends the refresh first. With complete set, the footer shows that no more data exists.
 * Otherwise loading just finishes and the no-more-data state is reset, so a later load-more can
 * run again.
 */
fun SmartRefreshLayout.hideLoading(complete: Boolean) {
    finishRefresh()
    if (complete) {
        finishLoadMoreWithNoMoreData()
    } else {
        finishLoadMore()
        resetNoMoreData()
    }
}

fun determineImageRotation(imageFile: File, bitmap: Bitmap): Bitmap {
    val exif: ExifInterface = ExifInterface(imageFile.absolutePath)
    // A missing tag reads as ORIENTATION_UNDEFINED. Only the three rotations below turn the
    // matrix; any other value leaves it as identity.
    val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    val matrix = Matrix()
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_270 -> {
            //Landscape right
            matrix.postRotate(270f)
        }
        ExifInterface.ORIENTATION_ROTATE_180 -> {
            //Landscape
            matrix.postRotate(180f)
        }
        ExifInterface.ORIENTATION_ROTATE_90 -> {
            // Portrait
            matrix.postRotate(90f)
        }
    }
    // Filtering is on, so rotated pixels are smoothed. For 90 and 270 the result's width and
    // height swap relative to the source.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

fun decodeSampledBitmapFromFile(imageFile: File, reqWidth: Int, reqHeight: Int): Bitmap {
    val options: BitmapFactory.Options = BitmapFactory.Options()
    // The first pass only fills outWidth and outHeight without allocating pixels. The flag must be
    // cleared before the second decode, or no bitmap would be returned.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(imageFile.absolutePath, options)
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeFile(imageFile.absolutePath, options)
}

/**
 * Yields a power of two that keeps both decoded sides at or above the request. For 4000x3000 with
 * 1000x750 requested, the halves 2000x1500 pass at 1 and 2, reach 4 and then stop, decoding
 * 1000x750. An image already within the request gets 1.
 */
fun calculateInSampleSize(options: BitmapFactory.Options,reqWidth: Int,reqHeight: Int): Int {
    val height: Int = options.outHeight
    val width: Int = options.outWidth
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        val halfHeight:Int = height / 2
        val halfWidth:Int = width / 2
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

/**
 * Animates a fake drag across pagePxWidth × (item - currentItem) pixels. From page 0 to 2 at width
 * 1080, that is 0 to 2160 pixels. Each frame drags by the difference since the last frame, negated
 * because dragging left moves forward. The default width is read at call time, so an unlaid-out
 * pager moves 0.
 */
fun ViewPager2.setCurrentItem(item: Int, duration: Long, interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(), pagePxWidth: Int = width) {
    var previousValue = 0;
    ValueAnimator.ofInt(0, pagePxWidth * (item - currentItem)).apply {

        addUpdateListener {
            val currentValue = it.animatedValue as Int
            val currentPxToDrag = (currentValue - previousValue).toFloat()
            fakeDragBy(-currentPxToDrag)
            previousValue = currentValue
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Cancelling an Animator also delivers onAnimationEnd, so the fake drag is ended on
            // both paths.
            override fun onAnimationEnd(animation: Animator) {
                endFakeDrag()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                beginFakeDrag()
            }

        })
        this.interpolator = interpolator
        this.duration = duration
    }.start()
}

/**
 * Forwards all three ViewPager2 callbacks to the indicator. Each call registers another callback,
 * and this code never removes it.
 */
fun MagicIndicator.bindViewPager2(viewPager: ViewPager2) {

    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            this@bindViewPager2.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            this@bindViewPager2.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            this@bindViewPager2.onPageScrollStateChanged(state)
        }
    })
}

/**
 * Plain-function form of the preload listener, taking the RecyclerView as the first argument.
 */
@JvmName("addOnPreloadListenerTo")
fun addOnPreloadListener(recyclerView: RecyclerView, preloadCount: Int, onPreload: () -> Unit) = recyclerView.addOnPreloadListener(preloadCount, onPreload)

fun RecyclerView.addOnPreloadListener(preloadCount: Int, onPreload: () -> Unit) {

    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager == null) return
            // Only downward scrolls count, and the match is exact. With 20 items and preloadCount
            // 3, onPreload runs when the last visible position is 16. It can run on several scroll
            // events while 16 stays last, and not when one event skips past it.
            if (dy > 0) {
                if (layoutManager.getLastVisiblePosition() == layoutManager.itemCount - 1 - preloadCount) {
                    onPreload()
                }
            }
        }
    })
}

/**
 * A staggered grid reports one last position per span, and the largest is used. Managers of other
 * types are treated as showing everything, so itemCount - 1 is returned.
 */
fun RecyclerView.LayoutManager.getLastVisiblePosition(): Int {
    return when (this) {
        is LinearLayoutManager -> {
            this.findLastVisibleItemPosition()
        }
        is GridLayoutManager -> {
            this.findLastVisibleItemPosition()
        }
        is StaggeredGridLayoutManager -> {
            val a = IntArray(spanCount)
            findMax(findLastVisibleItemPositions(a))
        }
        else -> itemCount - 1
    }
}

/**
 * Mirrors getLastVisiblePosition. A staggered grid takes the smallest first position across spans,
 * and other managers return 0.
 */
fun RecyclerView.LayoutManager.getFirstVisiblePosition(): Int {
    return when (this) {
        is LinearLayoutManager -> {
            this.findFirstVisibleItemPosition()
        }
        is GridLayoutManager -> {
            this.findFirstVisibleItemPosition()
        }
        is StaggeredGridLayoutManager -> {
            val a = IntArray(spanCount)
            findMin(findFirstVisibleItemPositions(a))
        }
        else -> 0
    }
}

/**
 * Reads index 0 first, so the array must be non-empty; the staggered callers size it by spanCount.
 */
private fun findMax(lastPositions: IntArray): Int {
    var max = lastPositions[0]
    for (value in lastPositions) {
        if (value > max) {
            max = value
        }
    }
    return max
}

private fun findMin(firstPositions: IntArray): Int {
    var min = firstPositions[0]
    for (value in firstPositions) {
        if (value < min) {
            min = value
        }
    }
    return min
}

/**
 * Each lambda defaults to a no-op, so callers pass only the events they need. The listener is
 * added alongside existing ones and returned, so it can be removed later. crossinline is needed
 * because the lambdas run inside an object.
 */
@Suppress("UNCHECKED_CAST")
inline fun ViewPager.doOnPageChangeListener(
        crossinline onPageScrolled: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit = { _, _, _ -> },
        crossinline onPageSelected: (position: Int) -> Unit = {},
        crossinline onPageScrollStateChanged: (state: Int) -> Unit = {}
): ViewPager.OnPageChangeListener {
    val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            onPageScrolled.invoke(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            onPageSelected.invoke(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            onPageScrollStateChanged.invoke(state)
        }
    }
    addOnPageChangeListener(pageChangeListener)
    return pageChangeListener
}

/**
 * Unlike the ViewPager version, setOnSeekBarChangeListener has a single slot, so this replaces any
 * earlier listener.
 */
inline fun SeekBar.doOnSeekBarChangeListener(
        crossinline onProgressChanged: (seekBar: SeekBar, progress: Int, fromUser: Boolean) -> Unit = { _, _, _ -> },
        crossinline onStartTrackingTouch: (seekBar: SeekBar) -> Unit = {},
        crossinline onStopTrackingTouch: (seekBar: SeekBar) -> Unit = {}
): SeekBar.OnSeekBarChangeListener {
    val barChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            onProgressChanged.invoke(seekBar, progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            onStartTrackingTouch.invoke(seekBar)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            onStopTrackingTouch.invoke(seekBar)
        }
    }
    setOnSeekBarChangeListener(barChangeListener)
    return barChangeListener
}

/**
 * Hidden views become GONE, so they give up their layout space rather than only turning invisible.
 */
fun showOrHide(show: Boolean, vararg views: View) {
    views.forEach {
        it.visibility = if (show) View.VISIBLE else View.GONE
    }
}


/**
 * Replaces each view's current click listener; the clicked view is not passed to the action.
 */
fun sameClickListener(views: Array<View>, action: () -> Unit) {
    views.forEach {
        it.setOnClickListener {
            action()
        }
    }
}

fun stringColorNumber(digest: String, color: Int): SpannableStringBuilder {
    val style = SpannableStringBuilder(digest)
    for (i: Int in digest.indices) {
        if (digest[i].isDigit()) {
            style.setSpan(ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    // A dot is coloured only with a digit on each side, so "v1.2" colours its dot and "a. 5" does
    // not. Each pass finds the first dot after i, so the same dot can receive identical spans more
    // than once, with the same look. The loop stops once no dot lies beyond i.
    if (digest.contains(".")) {
        for (i in digest.indices) {
            val j = digest.indexOf(".", i + 1)
            if (j > 0) {
                if (digest[j - 1].isDigit() && digest.length > j + 1 && digest[j + 1].isDigit()) {
                    style.setSpan(ForegroundColorSpan(color), j, j + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                break
            }
        }
    }
    return style
}

/**
 * The cast is unchecked because generics are erased, so T is trusted. The block then runs
 * immediately on the typed banner.
 */
inline fun <reified T : Any> Banner<*, *>.init(block: Banner<T, BannerImageAdapter<T>>.() -> Unit) {
    block.invoke(this as Banner<T, BannerImageAdapter<T>>)
}

/**
 * 解决EditText竖直滚动
 */
fun EditText.scrollFix() {

    //解决内容过多时 scrollview 嵌套 edittext 不能滚动的问题
    //主要解决 ScrollView 内嵌 EditText 导致 EditText 无法竖直滚动问题
    this.setOnTouchListener { v, event ->
        if ((v as? EditText)?.canVerticalScroll() == true) {
            //解决 ScrollView 中嵌套多个 EditText ，事件拦截问题（不触发最后一个的EditText的滚动）
            v.parent?.requestDisallowInterceptTouchEvent(true)
            // On ACTION_UP the parent may intercept again, so the outer scroll works once the
            // finger lifts.
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still handles it for
        // scrolling and cursor placement.
        false
    }

}

/**
 * edittext 是否可以垂直滚动
 * @return true 可以滚动  false 不可滚动
 */
fun EditText.canVerticalScroll(): Boolean {
    //滚动的距离
    val scrollY = this.scrollY
    //控件内容的总高度
    val scrollRange = this.layout.height
    //控件实际显示的高度
    val scrollExtent = this.height - this.compoundPaddingTop - this.compoundPaddingBottom
    //控件内容总高度与实际显示的高度之差
    val scrollDifference = scrollRange - scrollExtent

    // With 500 px of content in a 300 px view the difference is 200, and scrollY 0 passes because
    // 0 < 199. Content shorter than the view makes the difference negative, so at scrollY 0 the
    // result is false.
    return if (scrollDifference == 0) {
        false
    } else scrollY > 0 || scrollY < scrollDifference - 1

}

/**
 * A rejected click leaves the stored time unchanged, so the interval runs from the last accepted
 * click. With the default 1500 ms and a click accepted at 0, a click at 1000 returns true and one
 * at 1600 returns false, becoming the new base.
 */
fun isFastDoubleClick(intervalTime: Int = 1500): Boolean {
    val curTime = System.currentTimeMillis()
    if (curTime - lastClickTime < intervalTime) return true
    lastClickTime = curTime
    return false
}

/** The same styling for callers that pass the text as the first argument. */
@JvmName("getStyleOf")
fun getStyle(text: String, context: Context): SpannableStringBuilder = text.getStyle(context)

fun String.getStyle(context: Context): SpannableStringBuilder {
    //数字和小数点设为红色粗体样式
    val style = SpannableStringBuilder(this)
    for (i in this.indices) {
        if (this[i].isDigit()) {
            style.setSpan(
                TextAppearanceSpan(context, R.style.TextRedBold),
                i, i + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    // Unlike stringColorNumber, every dot after index 0 is styled, whatever surrounds it. The
    // search starts at index + 1 and moves on to each found dot, so each dot is spanned once, and
    // a dot at index 0 is never reached.
    if (this.contains(".")) {
        var index = 0
        for (i in this.indices) {
            val newIndex = this.indexOf(".", index + 1)
            if (newIndex > 0) {
                index = newIndex
                style.setSpan(
                    TextAppearanceSpan(context, R.style.TextRedBold),
                    newIndex, newIndex + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                break
            }
        }
    }
    return style
}

/**
 * Extension form of stringColorNumber with the text as receiver.
 */
@JvmName("stringColorNumberOf")
fun String.stringColorNumber(color: Int): SpannableStringBuilder = stringColorNumber(this, color)

/**
 * Plain-function form of bindViewPager2; it registers a new callback on each call, like the
 * extension.
 */
@JvmName("bindViewPager2To")
fun bindViewPager2(indicator: MagicIndicator, viewPager: ViewPager2) = indicator.bindViewPager2(viewPager)
