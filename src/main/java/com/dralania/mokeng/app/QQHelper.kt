package com.dralania.mokeng.app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.tencent.tauth.Tencent
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * QQ / QZone sharing. The QQ Connect SDK is not part of this build, so shares go to the installed
 * QQ (or QZone) app through a plain ACTION_SEND intent: links as text (title, summary and URL), and
 * pictures as an image stream. The intent is started for result with the Tencent request codes, so
 * the outcome reaches ShareListener through Tencent.onActivityResultData like an SDK share.
 */
object QQHelper {

    private const val QQ_PACKAGE = "com.tencent.mobileqq"
    private const val QZONE_PACKAGE = "com.qzone"

    /** Shares a link to a QQ friend. imageUrl is not sent: a text share carries no thumbnail. */
    @JvmStatic
    fun shareUrlToQQ(activity: Activity, url: String?, title: String?, summary: String?, imageUrl: String?) {
        shareText(activity, QQ_PACKAGE, Tencent.REQUEST_QQ_SHARE, linkText(url, title, summary))
    }

    /** Shares a link to QZone (through the QZone app, else QQ). imageUrl is not sent, as above. */
    @JvmStatic
    fun shareUrlToQZone(activity: Activity, url: String?, title: String?, summary: String?, imageUrl: String?) {
        val target = if (QZONE_PACKAGE.checkAppExist(activity)) QZONE_PACKAGE else QQ_PACKAGE
        shareText(activity, target, Tencent.REQUEST_QZONE_SHARE, linkText(url, title, summary))
    }

    /** Shares a local picture: type 1 to a QQ friend, 2 to QZone. */
    @JvmStatic
    fun shareImageToQQ(activity: Activity, path: String, type: Int) {
        val toZone = type == 2
        val target = if (toZone && QZONE_PACKAGE.checkAppExist(activity)) QZONE_PACKAGE else QQ_PACKAGE
        if (!target.checkAppExist(activity)) {
            showToast("您还没有安装QQ")
            return
        }
        val file = File(path)
        if (!file.isFile) {
            showToast("图片不存在")
            return
        }
        // A MediaStore entry gives QQ a content:// Uri it may read without a FileProvider.
        val uri = try {
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.insertImage(activity.contentResolver, file.absolutePath, file.name, null)
                ?.let { Uri.parse(it) }
        } catch (e: Exception) {
            null
        }
        if (uri == null) {
            showToast("分享失败")
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .setPackage(target)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(activity, intent, if (toZone) Tencent.REQUEST_QZONE_SHARE else Tencent.REQUEST_QQ_SHARE)
    }

    private fun linkText(url: String?, title: String?, summary: String?): String =
        listOf(title, summary, url).filter { !it.isNullOrEmpty() }.joinToString("\n")

    private fun shareText(activity: Activity, target: String, requestCode: Int, text: String) {
        if (!target.checkAppExist(activity)) {
            showToast("您还没有安装QQ")
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .setPackage(target)
            .putExtra(Intent.EXTRA_TEXT, text)
        start(activity, intent, requestCode)
    }

    private fun start(activity: Activity, intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            showToast("您还没有安装QQ")
        }
    }
}
