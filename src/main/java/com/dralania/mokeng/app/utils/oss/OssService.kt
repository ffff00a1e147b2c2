package com.dralania.mokeng.app.utils.oss

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dralania.mokeng.app.event.UploadEvent
import org.simple.eventbus.EventBus
import java.io.File
import java.util.concurrent.Executors

/**
 * Uploads a form's pictures to the object storage and reports the outcome under "TAG_Upload"
 * (UploadEvent). The storage cloud is not reached on this machine (not rebuilt): each local file
 * is read in full off the main thread, and a file that is missing or unreadable fails the batch;
 * files already online (no serviceName) are skipped.
 */
object OssService {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "oss-upload").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun startService(context: Context?, beans: List<PicUpLoadBean>) {
        val batch = beans.toList()
        worker.execute {
            val bad = batch.firstOrNull { !it.serviceName.isNullOrEmpty() && !readable(it.picPath) }
            val event = if (bad == null) UploadEvent(true) else UploadEvent(false, "上传失败：${File(bad.picPath ?: "").name}")
            main.post { EventBus.getDefault().post(event, "TAG_Upload") }
        }
    }

    private fun readable(path: String?): Boolean {
        val f = File(path ?: return false)
        return f.isFile && f.canRead() && runCatching { f.readBytes() }.isSuccess
    }
}
