/*
 * Builds and runs an in-app update prompt. Builder gathers the version, log, force flag, download
 * url and mode, then passes itself to the private constructor, so a dialog can only be made
 * through build() or show(). onCreate builds the view tree in code and sizes the window. The
 * update button goes to onUpdateClick, which either hands the url to a browser or calls download.
 * download streams the response body to a file on the io thread and emits whole percents for the
 * main thread to show; on completion it keeps the file in apkFile and calls install.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.FileProvider
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * 版本更新弹窗: shows the new version and its log. "立即更新" either opens the download url in the
 * browser (download-by-url) or downloads the APK through [CommonService.download] into the app's
 * download folder as mokeng.apk, showing the progress, and then starts the installer.
 * A forced update cannot be closed.
 */
class UpdateDialog private constructor(context: Context, private val params: Builder) :
    AppCompatDialog(context, R.style.AlertDialogStyle) {

    /**
     * progressBar and updateButton are assigned in buildContent, which onCreate runs before any
     * click can reach download or its callbacks.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var updateButton: TextView
    /**
     * Stays null for a forced update, because buildContent only creates it when forceUpdate is
     * false; every use goes through ?. for that case.
     */
    private var closeButton: TextView? = null
    /**
     * Holds the running download subscription; download returns early while it is still active, so
     * a second tap cannot start a second stream into the same file.
     */
    private var disposable: Disposable? = null
    /**
     * Set only when a download completes; onUpdateClick then goes straight to install instead of
     * downloading again.
     */
    private var apkFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildContent())
        // Back cancels only a non-forced update; outside touches never close the dialog, forced or
        // not.
        setCancelable(!params.forceUpdate)
        setCanceledOnTouchOutside(false)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = it.attributes
            // The window is 80% of the screen width, e.g. 864 px on a 1080 px wide display.
            lp.width = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
        // Disposing the subscription on dismiss stops progress callbacks from reaching the views
        // of a closed dialog.
        setOnDismissListener { disposable?.dispose() }
    }

    private fun buildContent(): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(16))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp2px(12).toFloat()
            }
        }
        root.addView(TextView(context).apply {
            // With versionName "2.1.0" the title reads "发现新版本 V2.1.0"; with none it reads just
            // "发现新版本".
            text = if (params.versionName.isNullOrEmpty()) "发现新版本" else "发现新版本 V${params.versionName}"
            setTextColor(Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        root.addView(TextView(context).apply {
            text = params.updateLog.orEmpty()
            setTextColor(Color.parseColor("#666666"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setLineSpacing(dp2px(4).toFloat(), 1f)
            // A long log scrolls inside at most 10 lines.
            maxLines = 10
            isVerticalScrollBarEnabled = true
            movementMethod = ScrollingMovementMethod.getInstance()
            visibility = if (params.updateLog.isNullOrEmpty()) View.GONE else View.VISIBLE
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp2px(14)
        })

        // max of 100 matches the whole-percent values download emits; the bar stays hidden until a
        // download starts.
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            progress = 0
            visibility = View.GONE
        }
        root.addView(progressBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(6)).apply {
            topMargin = dp2px(14)
        })

        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40)).apply {
            topMargin = dp2px(18)
        })
        // A forced update gets no "以后再说" button, so the weighted update button fills the whole row
        // alone.
        if (!params.forceUpdate) {
            closeButton = button("以后再说", Color.parseColor("#666666"), Color.parseColor("#F2F2F2")).apply {
                setOnClickListener { dismiss() }
            }
            buttons.addView(closeButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
                rightMargin = dp2px(12)
            })
        }
        updateButton = button("立即更新", Color.WHITE, Color.parseColor("#E5372A")).apply {
            setOnClickListener { onUpdateClick() }
        }
        buttons.addView(updateButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        return root
    }

    /**
     * Shared pill style for both buttons; their height comes from the 40dp button row.
     */
    private fun button(label: String, textColor: Int, bgColor: Int) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextColor(textColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        background = GradientDrawable().apply {
            setColor(bgColor)
            cornerRadius = dp2px(20).toFloat()
        }
    }

    private fun onUpdateClick() {
        // A finished download only needs the installer again (a forced update stays open).
        apkFile?.let {
            install(it)
            return
        }
        val url = params.downloadUrl
        // A null or empty url never reaches the browser or the downloader.
        if (url.isNullOrEmpty()) {
            showToast("下载地址无效，请前往应用市场更新")
            return
        }
        // Browser mode: a non-forced dialog closes after the attempt, while a forced one stays
        // open so the user can tap again.
        if (params.downloadByUrl) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                showToast("未找到可用的浏览器")
            }
            if (!params.forceUpdate) dismiss()
            return
        }
        download(url)
    }

    private fun download(url: String) {
        // A null or disposed subscription lets a new download start.
        if (disposable?.isDisposed == false) return
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files folder is used instead.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        if (!dir.exists()) dir.mkdirs()
        // A fixed name means each download overwrites the previous APK.
        val file = File(dir, "mokeng.apk")
        // While downloading, the button is disabled and the close button hidden; for a non-forced
        // update back still dismisses and so disposes the download.
        updateButton.isEnabled = false
        updateButton.text = "下载中 0%"
        closeButton?.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        progressBar.progress = 0
        disposable = ArmsUtils.obtainAppComponentFromContext(context)
            .repositoryManager()
            .obtainRetrofitService(CommonService::class.java)
            .download(url)
            .subscribeOn(Schedulers.io())
            .flatMap { body ->
                Observable.create<Int> { emitter ->
                    // The old file is replaced; progress is reported in whole percents.
                    if (file.exists()) file.delete()
                    // contentLength is -1 when the size is unknown; the total > 0 check then skips
                    // per-chunk progress and only the final 100 appears.
                    val total = body.contentLength()
                    var written = 0L
                    var lastPercent = -1
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val len = input.read(buffer)
                                if (len == -1) break
                                output.write(buffer, 0, len)
                                written += len
                                if (total > 0) {
                                    // For example 3,500,000 of 10,000,000 bytes gives 35;
                                    // lastPercent keeps the many 8 KB reads inside one percent
                                    // from emitting the same value again.
                                    val percent = (written * 100 / total).toInt()
                                    if (percent != lastPercent) {
                                        lastPercent = percent
                                        emitter.onNext(percent)
                                    }
                                }
                            }
                            output.flush()
                        }
                    }
                    // Sent after the stream is closed so the bar always ends full, even when the
                    // size was unknown.
                    emitter.onNext(100)
                    emitter.onComplete()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ percent ->
                progressBar.progress = percent
                updateButton.text = "下载中 $percent%"
            }, { e ->
                e.printStackTrace()
                // Error path: the partial file is removed and the views return to a retry state,
                // where "重新下载" runs onUpdateClick and so download again.
                file.delete()
                showToast("下载失败，请前往应用市场重新下载")
                progressBar.visibility = View.GONE
                updateButton.isEnabled = true
                updateButton.text = "重新下载"
                closeButton?.visibility = View.VISIBLE
            }, {
                // Recorded before install so a later tap on "立即安装" only reopens the installer.
                apkFile = file
                updateButton.isEnabled = true
                updateButton.text = "立即安装"
                install(file)
                // A forced dialog stays open, leaving "立即安装" as the only way forward.
                if (!params.forceUpdate) dismiss()
            })
    }

    private fun install(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK lets the installer start even when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("无法打开安装程序")
        }
    }

    /**
     * Its fields are internal so the dialog reads them directly through params after build().
     */
    class Builder(private val context: Context) {
        internal var versionName: String? = null
        internal var forceUpdate = false
        internal var updateLog: String? = null
        internal var downloadUrl: String? = null
        internal var downloadByUrl = false

        fun setVersionName(name: String?) = apply { versionName = name }

        fun setForceUpdate(force: Boolean) = apply { forceUpdate = force }

        /** The server sends the flag as a number: 1 means yes. */
        fun setForceUpdate(force: Int?) = setForceUpdate(force == 1)

        fun setUpdateLog(log: String?) = apply { updateLog = log }

        fun setDownloadUrl(url: String?) = apply { downloadUrl = url }

        fun setDownloadByUrl(byUrl: Boolean) = apply { downloadByUrl = byUrl }

        /**
         * Only 1 turns browser mode on; null, 0 or any other number means false.
         */
        fun setDownloadByUrl(byUrl: Int?) = setDownloadByUrl(byUrl == 1)

        /**
         * build() only creates the dialog; show() creates and shows it, returning it either way.
         */
        fun build(): UpdateDialog = UpdateDialog(context, this)

        fun show(): UpdateDialog = build().also { it.show() }
    }
}
