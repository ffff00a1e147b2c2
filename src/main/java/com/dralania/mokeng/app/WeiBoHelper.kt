/*
 * Builds Weibo share messages from text plus an optional image or video, and hands them to the
 * Weibo SDK from an Activity. Each public entry point sets the message text. Where the media is
 * remote, it first fetches it on an io thread through url2Bitmap or url2Uri, then finishes on the
 * main thread inside the callback. Before each shareMessage call, a fresh IWBAPI is created and
 * registered, and stored in mWBAPI, the one piece of state shared by all calls. getWbApi hands
 * that stored instance to outside callers.
 */
package com.dralania.mokeng.app

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri

import com.jess.arms.utils.ArmsUtils
import com.luck.picture.lib.utils.MediaStoreUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.VideoSourceObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.net.URL

import kotlin.jvm.JvmStatic

import me.jessyan.rxerrorhandler.core.RxErrorHandler

object WeiBoHelper {

    /**
     * Null until the first share. Every share path overwrites it with a newly created instance, so
     * it always holds the most recently registered one.
     */
    private var mWBAPI: IWBAPI? = null

    /**
     * Only the first entry of iconUrl is used. An empty list skips the download and shares text
     * alone, right away.
     */
    @JvmStatic
    fun shareDynamicToWeiBo(
        activity: Activity,
        url: String,
        title: String,
        iconUrl: List<String>
    ) {
        val message = WeiboMultiMessage()
        val textObject = TextObject()
        // The text is the title, a line break, the link, then a fixed attribution suffix; for
        // example title "Hi" and url "u" give "Hi\nu" followed by the suffix.
        textObject.text = "$title\n$url（分享自 @示例应用）"
        message.textObject = textObject

        // Registration comes before the empty-list check, so the text-only path shares through
        // this instance. The image path replaces it with a new instance inside the callback.
        mWBAPI = WBAPIFactory.createWBAPI(activity)
        mWBAPI?.registerApp(
            activity, AuthInfo(
                activity, "YOUR_WEIBO_APP_KEY", "https://www.shareapp.example/",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
            )
        )
        mWBAPI?.setLoggerEnable(true)

        if (iconUrl.isEmpty()) {
            mWBAPI?.shareMessage(activity, message, false)
            return
        }

        // If the image cannot be loaded as a bitmap, url2Bitmap substitutes the launcher icon. The
        // share then still goes out, with that icon as its image.
        url2Bitmap(activity, iconUrl[0]) {
            val imageObject = ImageObject()
            imageObject.setImageData(it)
            message.imageObject = imageObject

            mWBAPI = WBAPIFactory.createWBAPI(activity)
            mWBAPI?.registerApp(
                activity, AuthInfo(
                    activity, "YOUR_WEIBO_APP_KEY", "https://www.shareapp.example/",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
                )
            )
            mWBAPI?.setLoggerEnable(true)
            mWBAPI?.shareMessage(activity, message, false)
        }
    }

    /**
     * The message is built inside the callback, so nothing is shared until the video has been
     * fully copied into MediaStore. The callback only runs from onNext, so a failed download
     * produces no share.
     */
    @JvmStatic
    fun shareDynamicToWeiBo(
        activity: Activity,
        url: String,
        title: String,
        videoUrl: String
    ) {
        url2Uri(activity, videoUrl) {
            val message = WeiboMultiMessage()
            val textObject = TextObject()
            textObject.text = "$title\n$url（分享自 @示例应用）"
            message.textObject = textObject

            val videoObject = VideoSourceObject()
            // The path given to the SDK is the MediaStore content Uri produced by url2Uri, not the
            // original remote URL.
            videoObject.videoPath = it
            message.videoSourceObject = videoObject

            mWBAPI = WBAPIFactory.createWBAPI(activity)
            mWBAPI?.registerApp(
                activity, AuthInfo(
                    activity, "YOUR_WEIBO_APP_KEY", "https://www.shareapp.example/",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
                )
            )
            mWBAPI?.setLoggerEnable(true)

            mWBAPI?.shareMessage(activity, message, false)
        }
    }

    /**
     * Shares only a fixed link with the attribution suffix as text, with no title, plus the
     * downloaded image.
     */
    @JvmStatic
    fun sharePicture(
        activity: Activity,
        imageUrl: String
    ) {
        // Images from the app's own storage (except video snapshots) are requested in the watermarked style
        val slimImageUrl =
            if (imageUrl.startsWith("https://oss.shareapp.example/", true)
                && !imageUrl.contains("video/snapshot")
            ) {
                // The host prefix is matched ignoring case, but the snapshot check is
                // case-sensitive. The tag is appended to whatever removeSuffix() returns.
                imageUrl.removeSuffix() + "_androidshuiyin"
            } else imageUrl

        url2Bitmap(activity, slimImageUrl) {
            val message = WeiboMultiMessage()
            val textObject = TextObject()
            textObject.text = "\nhttps://api.shareapp.example/skip.html（分享自 @示例应用）"
            message.textObject = textObject
            val imageObject = ImageObject()
            imageObject.setImageData(it)
            message.imageObject = imageObject

            mWBAPI = WBAPIFactory.createWBAPI(activity)
            mWBAPI?.registerApp(
                activity, AuthInfo(
                    activity, "YOUR_WEIBO_APP_KEY", "https://www.shareapp.example/",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
                )
            )
            mWBAPI?.setLoggerEnable(true)
            mWBAPI?.shareMessage(activity, message, false)
        }
    }

    /**
     * Synchronous variant: the caller supplies the bitmap, so no download or thread switch happens
     * before sharing.
     */
    @JvmStatic
    fun sharePicture(
        activity: Activity,
        bitmap: Bitmap
    ) {
        val message = WeiboMultiMessage()
        val textObject = TextObject()
        textObject.text = "\nhttps://api.shareapp.example/skip.html（分享自 @示例应用）"
        message.textObject = textObject
        val imageObject = ImageObject()
        imageObject.setImageData(bitmap)
        message.imageObject = imageObject

        mWBAPI = WBAPIFactory.createWBAPI(activity)
        mWBAPI?.registerApp(
            activity, AuthInfo(
                activity, "YOUR_WEIBO_APP_KEY", "https://www.shareapp.example/",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
            )
        )
        mWBAPI?.setLoggerEnable(true)
        mWBAPI?.shareMessage(activity, message, false)
    }

    /**
     * Copies a remote file into a new MediaStore video entry on an io thread. The resulting Uri is
     * delivered to the callback on the main thread.
     */
    @JvmStatic
    private fun url2Uri(context: Activity, fileUrl: String, callback: (Uri)-> Unit) {
        // The app component's error handler is handed to ProgressSubscriber, which receives the
        // failures emitted below.
        val handler: RxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        Observable
            .create<Uri> {
                val url = URL(fileUrl)
                // The MIME type is "video/" followed by whatever parseSuffix() returns for the
                // URL. The entry is created before any bytes are fetched.
                var uri = MediaStoreUtils.createVideoUri(context, null, "video/${fileUrl.parseSuffix()}")
                // Without a target Uri there is nowhere to write, so the stream ends with an error
                // and no download is attempted.
                if (uri == null) {
                    it.onError(Exception("Uri生成失败"))
                    return@create
                }
                var inputStream: BufferedInputStream? = null
                var outputStream: BufferedOutputStream? = null
                // Copy buffer of 8192 bytes.
                val bytes = ByteArray(1024 * 8)
                var readBytes = 0
                try {
                inputStream = BufferedInputStream(url.openStream())
                outputStream =
                    BufferedOutputStream(context.contentResolver.openOutputStream(uri))
                // read returns -1 at end of stream. Each pass writes exactly the count just read,
                // so a short final chunk is not padded.
                while (inputStream.read(bytes).also { readBytes = it } > -1) {
                    outputStream.write(bytes, 0, readBytes)
                }
                outputStream.flush()
                outputStream.close()
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }
                // Emitted only after the whole file has been written and flushed.
                it.onNext(uri)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ProgressSubscriber<Uri>(context, handler) {
                // The callback runs after the parent's onNext, on the main thread because of
                // observeOn.
                override fun onNext(t: Uri) {
                    super.onNext(t)
                    callback(t)
                }
            })
    }

    /**
     * Convenience overload used by the share methods; it keeps transparent pixels as they are.
     */
    @JvmStatic
    private fun url2Bitmap(context: Context, imageUrl: String, callback: (Bitmap)-> Unit) {
        url2Bitmap(context, imageUrl, false, callback)
    }

    @JvmStatic
    private fun url2Bitmap(context: Context, imageUrl: String, whiteBg: Boolean, callback: (Bitmap)-> Unit) {
        Observable
            .create<Bitmap> {
                // Runs on the io thread. A null result falls back to the launcher icon, so a
                // missing image does not end the stream.
                var bitmap = WeiXinHelper.getLocalOrNetBitmap(imageUrl) ?: BitmapFactory.decodeResource(
                    context.resources, R.mipmap.ic_launcher
                )

                // Compositing onto white fills transparent areas, for example those of a PNG, with
                // white.
                if (whiteBg) {
                    bitmap = drawBg4Bitmap(Color.WHITE, bitmap)
                }
                it.onNext(bitmap)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback(it)
            }) {
                // On error the message is shown as a toast and the callback is never called, so
                // the pending share is dropped.
                showToast(it.localizedMessage)
            }
    }

    /**
     * 给Bitmap添加背景颜色
     *
     * @param color
     * @param orginBitmap
     * @return
     */
    @JvmStatic
    private fun drawBg4Bitmap(color: Int, orginBitmap: Bitmap): Bitmap {
        val paint = Paint()
        paint.color = color
        // The new bitmap has the original's width, height and config, so the image is not resized
        // or re-encoded.
        val bitmap = Bitmap.createBitmap(
            orginBitmap.width,
            orginBitmap.height, orginBitmap.config
        )
        val canvas = Canvas(bitmap)
        // The full area is filled first. The original is then drawn over it at the origin, so the
        // colour shows only through transparent or semi-transparent pixels.
        canvas.drawRect(
            0F,
            0F,
            orginBitmap.width.toFloat(),
            orginBitmap.height.toFloat(),
            paint
        )
        canvas.drawBitmap(orginBitmap, 0F, 0F, paint)
        return bitmap
    }

    /**
     * Returns the most recently registered instance, or null if no share has run yet.
     */
    @JvmStatic
    fun getWbApi() = mWBAPI
}
