package com.dralania.mokeng.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import com.dralania.mokeng.R
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.JvmStatic

/**
 * WeChat sharing and payment through the WeChat Open SDK: mini-program cards, web links, pictures
 * (to a chat, scene 0, or Moments, scene 1) and opening the cashier mini program. Images are loaded
 * on the io scheduler; the request is sent on the main thread. Results come back to
 * WXEntryActivity, which reads the transaction string ("Product&id", "Other", ...).
 */
object WeiXinHelper {

    /** The app's WeChat app id, as registered in WXEntryActivity. */
    private const val WX_APP_ID = "WX_APP_ID_PLACEHOLDER"
    /** The original id ("gh_...") of the app's mini program. */
    private const val MINI_PROGRAM_ID = "MINI_PROGRAM_ID_PLACEHOLDER"

    private const val THUMB_LIMIT = 32 * 1024
    private const val MINI_THUMB_LIMIT = 128 * 1024

    private fun api(context: Context): IWXAPI? {
        val api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)
        api.registerApp(WX_APP_ID)
        if (!api.isWXAppInstalled) {
            showToast("您还没有安装微信")
            return null
        }
        return api
    }

    /**
     * Shares a mini-program card to a chat. The cover is the given bitmap, else the image at
     * imageUrl (the launcher icon when it cannot be loaded); with whiteBg transparent parts are
     * filled white. webpageUrl opens on WeChat versions without mini programs.
     */
    @JvmStatic
    @JvmOverloads
    fun shareToMiniWX(
        context: Context,
        path: String?,
        title: String?,
        webpageUrl: String?,
        imageUrl: String?,
        transaction: String? = "Other",
        whiteBg: Boolean = false,
        bitmap: Bitmap? = null
    ) {
        val api = api(context) ?: return
        loadBitmap(context, bitmap, imageUrl, whiteBg) { cover ->
            val miniObject = WXMiniProgramObject().apply {
                this.webpageUrl = webpageUrl ?: ""
                userName = MINI_PROGRAM_ID
                this.path = path ?: ""
                miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            }
            val message = WXMediaMessage(miniObject).apply {
                this.title = title ?: ""
                description = title ?: ""
                thumbData = compress(cover, MINI_THUMB_LIMIT)
            }
            api.sendReq(SendMessageToWX.Req().apply {
                this.transaction = transaction ?: buildTransaction("miniProgram")
                this.message = message
                scene = SendMessageToWX.Req.WXSceneSession
            })
        }
    }

    /** Shares a web link to a chat (scene 0) or Moments (scene 1) with the image at imageUrl as thumb. */
    @JvmStatic
    @JvmOverloads
    fun shareToWeiXin(
        context: Context,
        title: String?,
        description: String?,
        url: String?,
        scene: Int,
        imageUrl: String?,
        transaction: String? = null
    ) {
        val api = api(context) ?: return
        loadBitmap(context, null, imageUrl, false) { thumb ->
            val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url ?: "" }).apply {
                this.title = title ?: ""
                this.description = description ?: ""
                thumbData = compress(thumb, THUMB_LIMIT)
            }
            api.sendReq(SendMessageToWX.Req().apply {
                this.transaction = transaction ?: buildTransaction("webpage")
                this.message = message
                this.scene = scene
            })
        }
    }

    /** Shares a picture to a chat (scene 0) or Moments (scene 1). */
    @JvmStatic
    fun sharePicture(context: Context, scene: Int, bitmap: Bitmap) {
        val api = api(context) ?: return
        sendPicture(api, scene, bitmap)
    }

    /** Shares the picture at a local path or URL to a chat (scene 0) or Moments (scene 1). */
    @JvmStatic
    fun sharePicture(context: Context, scene: Int, path: String) {
        val api = api(context) ?: return
        loadBitmap(context, null, path, false) { sendPicture(api, scene, it) }
    }

    /** Opens the app's mini program at path (e.g. the cashier "pages/cashier/pm?id=..&type=.."). */
    @JvmStatic
    fun paymentMini(context: Context, path: String) {
        val api = api(context) ?: return
        api.sendReq(WXLaunchMiniProgram.Req().apply {
            userName = MINI_PROGRAM_ID
            this.path = path
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        })
    }

    /**
     * Decodes a local file path (or file:// URL) or downloads an http(s) URL into a Bitmap; null when
     * it cannot be read. Blocks, so call it off the main thread.
     */
    @JvmStatic
    fun getLocalOrNetBitmap(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return try {
            if (url.startsWith("http", true)) {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                try {
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            } else {
                val file = File(url.removePrefix("file://"))
                if (file.isFile) BitmapFactory.decodeFile(file.absolutePath) else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun sendPicture(api: IWXAPI, scene: Int, bitmap: Bitmap) {
        val message = WXMediaMessage(WXImageObject(bitmap)).apply {
            thumbData = compress(Bitmap.createScaledBitmap(bitmap, 150, (150f * bitmap.height / bitmap.width.coerceAtLeast(1)).toInt().coerceAtLeast(1), true), THUMB_LIMIT)
        }
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = buildTransaction("img")
            this.message = message
            this.scene = scene
        })
    }

    /** Gets the bitmap (given, or loaded from url on io) and hands it to block on the main thread. */
    private fun loadBitmap(context: Context, given: Bitmap?, url: String?, whiteBg: Boolean, block: (Bitmap) -> Unit) {
        Observable.fromCallable {
            var bitmap = given ?: getLocalOrNetBitmap(url)
            ?: BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
            if (whiteBg) bitmap = onWhite(bitmap)
            bitmap
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ block(it) }) { showToast(it.localizedMessage ?: "分享失败") }
    }

    private fun onWhite(source: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(source, 0f, 0f, null)
        return result
    }

    /** JPEG bytes no larger than limit: lowers quality first, then halves the size. */
    private fun compress(source: Bitmap, limit: Int): ByteArray {
        var bitmap = source
        while (true) {
            var quality = 90
            while (quality >= 30) {
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                if (out.size() <= limit) return out.toByteArray()
                quality -= 20
            }
            if (bitmap.width <= 16 || bitmap.height <= 16) {
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out)
                return out.toByteArray()
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true)
        }
    }

    private fun buildTransaction(type: String): String = type + System.currentTimeMillis()
}
