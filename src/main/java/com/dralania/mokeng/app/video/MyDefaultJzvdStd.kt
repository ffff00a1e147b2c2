/*
 * Extends the JzvdStd player so that the title and the media volume follow the screen mode. setUp
 * and the two screen-switch methods toggle the title. onPrepared and the screen switches set the
 * volume, reading the stored "volumeOpen" preference on each access. Entering fullscreen attaches
 * long-press listeners to the video surface and the poster. Each opens a confirm dialog whose
 * commit button starts LoadDataThread, and that thread calls showLoadingImage to stream the
 * current URL into a new video entry and report the result by toast. setScreenNormal removes those
 * listeners, and the Wi-Fi prompt and layout id are also replaced.
 */
package com.dralania.mokeng.app.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Button
import android.widget.TextView

import cn.jzvd.JZDataSource
import cn.jzvd.JZUtils
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.dralania.mokeng.R
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.widget.CommonAlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.URL

import timber.log.Timber

/**
 * Subclass of JzvdStd. Fullscreen shows the title, plays at full volume and offers long-press
 * saving. Other screens hide the title and follow OPEN_VOLUME.
 */
open class MyDefaultJzvdStd : JzvdStd{

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var rxPermissions: RxPermissions? = null

    /** The shared sound choice, the one JzvdMoc's volume button saves. */
    private val OPEN_VOLUME get() = DataHelper.getIntergerSF(context, "volumeOpen") == 1
    /** The sound icon, at the end of the player's bottom bar. */
    private val volumeButton by lazy { ImageView(context).also { findViewById<ViewGroup>(R.id.layout_bottom).addView(it) } }
    /** The cover image (the player's poster view). */
    val thumbImageView: ImageView get() = posterImageView

    /**
     * Lets the base class handle every click first, then only logs taps on the fullscreen and
     * start buttons; no behavior is added.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.fullscreen -> {
                Timber.i("onClick: fullscreen button")
            }
            R.id.start -> {
                Timber.i("onClick: start button")
            }
        }
    }

    /**
     * Runs the base gesture handling, then on a finger lift from surface_container logs whether
     * mChangePosition or mChangeVolume is set.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        super.onTouch(v, event)

        var handled = false
        when (v.id) {
            R.id.surface_container -> when (event.action) {
                MotionEvent.ACTION_UP -> {
                    if (mChangePosition) {
                        Timber.i("Touch screen seek position")
                    }
                    if (mChangeVolume) {
                        Timber.i("Touch screen change volume")
                    }
                }
            }
        }

        // handled is never set to true, so this always returns false whatever super.onTouch
        // returned.
        return handled
    }


    /**
     * The title rule runs after the base setUp so it is the last visibility applied; INVISIBLE
     * keeps the title's space in the layout, unlike GONE.
     */
    override fun setUp(jzDataSource: JZDataSource, screen: Int) {
        super.setUp(jzDataSource, screen)
        if (screen == Jzvd.SCREEN_FULLSCREEN) { //全屏显示标题
            titleTextView.visibility = View.VISIBLE
        } else { //普通界面隐藏标题
            titleTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * Fullscreen always plays at volume 1. Other screens use 1 or 0 depending on
     * OPEN_VOLUME.
     */
    override fun onPrepared() {
        // Volume and display type are set after the base preparation, so these are the final
        // values applied on prepare.
        super.onPrepared()

        /**
         * 指定音量
         */
        if (screen == Jzvd.SCREEN_FULLSCREEN) {
            mediaInterface.setVolume(
                1f,
                1f
            )
        } else {
            mediaInterface.setVolume(
                if (OPEN_VOLUME) 1f else 0f,
                if (OPEN_VOLUME) 1f else 0f
            )
            // The first access here creates the sound icon and appends it to layout_bottom; later
            // calls reuse that same view and only swap the drawable.
            volumeButton.setImageResource(if (OPEN_VOLUME) R.drawable.jz_volume_open else R.drawable.jz_volume_close)
        }

        /**
         * 指定画面缩放类型
         */
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
    }

    /**
     * 下载保存视频
     */
    inner class LoadDataThread constructor(private val path: String) : Thread() {
        /**
         * Runs the download off the UI thread; showLoadingImage catches IOException itself, so
         * only other exceptions, such as one from a null uri, reach this catch.
         */
        override fun run() {
            try {
                showLoadingImage(path)
            } catch (e: Exception) {
                showToast("视频保存失败\n" + e.message)
                e.printStackTrace()
            }

        }
    }


    /**
     * The null check skips the volume change when no media interface exists yet.
     */
    override fun setScreenFullscreen() {
        super.setScreenFullscreen()
        if (mediaInterface != null) {
            mediaInterface.setVolume(1f,1f)
        } //全屏显示标题
        titleTextView.visibility = View.VISIBLE

        /**
         * 全屏时图片类型指定
         */
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)

        /**
         * 保存视频
         */
        textureViewContainer.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // The string prefix turns currentUrl into a String whatever its type; a null
                // becomes "null", which has no dot, so showLoadingImage returns without saving.
                showDownLoadDialog("" + jzDataSource.currentUrl)
                return true
            }
        })
        thumbImageView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                showDownLoadDialog("" + jzDataSource.currentUrl)
                return true
            }
        })
    }

    /**
     * Mutes only when the stored choice is off; when it is on, the volume of 1 left by fullscreen
     * stays.
     */
    override fun setScreenNormal() {
        super.setScreenNormal()
        if (mediaInterface != null && !OPEN_VOLUME){
            mediaInterface.setVolume(0f,0f)
        } //普通界面隐藏标题
        titleTextView.visibility = View.INVISIBLE

        /**
         * 恢复封面裁减类型
         */
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)

        /**
         * 保存视频
         */
        thumbImageView.setOnLongClickListener(null)
        // Clearing both listeners pairs with setScreenFullscreen, so the save dialog is not
        // offered on the normal screen.
        textureViewContainer.setOnLongClickListener(null)
    }

    /**
     * Commit starts a new LoadDataThread on each tap and closes the dialog at once; the download
     * then finishes and reports by toast after the dialog is gone.
     */
    private fun showDownLoadDialog(path: String) {
        val dialog = PictureCustomDialog(context, R.layout.picture_wind_base_dialog)
        val tvContent = dialog.findViewById<View>(R.id.tv_content) as TextView
        tvContent.text = "是否保存视频至手机？"
        val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)
        btnCancel.setOnClickListener { dialog.dismiss() }
        val btnCommit = dialog.findViewById<Button>(R.id.btn_commit)
        btnCommit.setOnClickListener {
            val thread = LoadDataThread(path)
            thread.start()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Copies the URL's stream into the content URI from MediaUtils.createVideoUri, using a MIME
     * type built from the last dot segment; a URL with no dot returns at once with no toast.
     */
    fun showLoadingImage(urlPath: String) {
        try {
            if (!urlPath.contains(".")) {
                return
            }
            val url = URL(urlPath)
            // For a path ending in clip.mp4, parseSuffix gives mp4, so the type becomes video/mp4.
            val suffix =
                "video/" + parseSuffix(
                    urlPath
                )
            val uri = MediaUtils.createVideoUri(context, suffix)
            var endtime: Long
            val starttime: Long

            //缓冲区大小
            val buffer = ByteArray(1024 * 8)
            var countSize = 0
            var size = 0
            starttime = System.currentTimeMillis()
            // bis.use closes the input even if the copy fails, and fos.use closes the output
            // before any error reaches the outer catch.
            val inputStream = url.openStream()
            val bis = BufferedInputStream(inputStream)
            bis.use {
                val fos = BufferedOutputStream(context.contentResolver.openOutputStream(uri!!))
                try {
                    fos.use {
                        // read returns -1 at end of stream; each chunk of up to 8192 bytes (1024 *
                        // 8) is written and added to countSize.
                        while (bis.read(buffer).also { size = it } > -1) {
                            fos.write(buffer, 0, size)
                            countSize += size
                            val totalSize = countSize
                            endtime = System.currentTimeMillis()
                            val pace = totalSize / (endtime - starttime)
                        }
                        fos.flush()
                    }
                } catch (e: IOException) {
                    // A failed read or write deletes the partly written entry before rethrowing,
                    // so no truncated video is kept; the outer catch then shows the failure toast.
                    context.contentResolver.delete(uri, null, null)
                    throw e
                }
            }
            // Reached only after the whole stream was copied and flushed; the shown path is what
            // PictureFileUtils resolves for the new uri.
            showToast("视频保存成功至\n" + PictureFileUtils.getPath(context, uri))
        } catch (e: IOException) {
            showToast("视频保存失败\n" + e.message)
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Splits on every dot and returns the last piece, e.g. clip.final.mp4 gives mp4; callers
         * check for a dot first, so the result is never the whole URL.
         */
        private fun parseSuffix(url: String): String {
            val ss = url.split(".")
            return ss[ss.size - 1]
        }
    }

    /**
     * Replaces the base Wi-Fi prompt: cancel calls clearFloatScreen, and confirm starts playback
     * and then sets the shared WIFI_TIP_DIALOG_SHOWED flag.
     */
    override fun showWifiDialog() {
        CommonAlertDialog.builder(
            context
        )
            .setMsg(resources.getString(R.string.tips_not_wifi))
            .setMsgCenter(true)
            .setNegativeButton(resources.getString(R.string.tips_not_wifi_cancel),
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        clearFloatScreen()
                    }
                })
            .setPositiveButton(resources.getString(R.string.tips_not_wifi_confirm),
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startVideo()
                        WIFI_TIP_DIALOG_SHOWED = true
                    }
                })
            .build().show()
    }

    /**
     * The layout must contain every id looked up here, such as layout_bottom, surface_container,
     * fullscreen and start.
     */
    override fun getLayoutId(): Int {
        return R.layout.jz_layout_std
    }

}
