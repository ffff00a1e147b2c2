/*
 * Shows a download card for one tab and acts on its link. initData reads the arguments and calls
 * getData, which fills the title, intro and logo and stores the link in downloadUrl. The button
 * reads that field: a link ending in "apk" goes through downFile and writeFile to the package
 * installer, and any other link is opened with ACTION_VIEW. refreshEvent refetches only while no
 * link is stored.
 */
package com.dralania.mokeng.module.main.part

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.newversion.DownloadInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.yl.lib.privacy_replace.PrivacyFile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.tangram_horizontal_download_fragment.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DownloadFragment : MySupportFragment<IPresenter>() {

    private var tabId: String? = null
    private var floorInfo: FloorInfo? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tangram_horizontal_download_fragment, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // arguments must be set, as newInstance does, or the !! throws.
        tabId = arguments!!.getString("KEY_ID")
        floorInfo = arguments!!.getSerializable("KEY_OBJECT") as FloorInfo?
        getData()
        download_btn.setOnClickListener {
            // Ignores clicks until getData has stored a non-empty link.
            if (downloadUrl.isNullOrEmpty()) return@setOnClickListener
            // APK links are downloaded and installed, anything else is opened externally
            if (downloadUrl!!.endsWith("apk")) {
                downFile()
            } else {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(downloadUrl)
                startActivity(intent)
            }
        }
    }

    /**
     * Sends an empty string when tabId is null; the subscription is bound to the fragment's
     * lifecycle.
     */
    private fun getData() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .downloadInfo(tabId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle<Any>(this))
                .subscribe(object : ErrorHandleSubscriber<Any>(errorHandler) {
                    override fun onNext(t: Any) {
                        t as DownloadInfo
                        download_title.text = t.name
                        download_content.text = t.intro
                        Glide.with(mContext)
                                .load(t.img)
                                .override(dp2px(42))
                                .into(download_logo)
                        downloadUrl = t.downloadUrl
                    }

                    // A failed request leaves downloadUrl null, so a later matching refresh event
                    // retries.
                    override fun onError(t: Throwable) {
                    }
                })

    }

    private var downloadUrl: String? = null
    /**
     * Every download is written as "other.apk", so each one replaces the last; the final
     * subscriber only prints errors.
     */
    private fun downFile() {
        val url = downloadUrl ?: return
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map { it.byteStream() }
                .observeOn(Schedulers.computation())
                .doOnNext { inputStream -> writeFile(inputStream, "other.apk") }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { it.printStackTrace() })
    }

    // Saves the stream into the app's download directory and opens the package installer for it
    private fun writeFile(inputStream: InputStream, fileName: String) {
        // Returns null when external storage is unavailable, in which case nothing is written or
        // launched.
        val destDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        val apkFile = PrivacyFile(destDir, fileName)
        if (apkFile.exists()) {
            apkFile.delete()
        }
        try {
            // The outer use closes the network stream and the inner one the file, even when a read
            // or write throws.
            inputStream.use {
                FileOutputStream(apkFile).use { fos ->
                    val buf = ByteArray(1024)
                    var len = 0
                    while (true) {
                        // read gives the number of bytes filled, up to 1024, or -1 at the end;
                        // writing only len bytes keeps a short last chunk, say 300 bytes, free of
                        // stale buffer data.
                        len = inputStream.read(buf); if (len == -1) break
                        fos.write(buf, 0, len)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // The installer is not opened after a failed copy.
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val fileUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(mContext, "${mContext.packageName}.provider", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            fileUri = Uri.fromFile(apkFile)
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    @Subscriber(tag = "TAG_Refresh_Tangram")
    fun refreshEvent(event: RefreshTangramEvent) {
        // Only this tab's events count, and only while no link is stored; a null event tabId
        // matches only a null tabId.
        if (event.tabId == tabId && (downloadUrl == null || downloadUrl!!.isEmpty())) {
            getData()
        }
    }

    companion object {
        /**
         * Packs the two values that initData reads back under the same keys.
         */
        fun newInstance(floorInfo: FloorInfo?, tabId: String?): DownloadFragment {
            val fragment = DownloadFragment()
            val bundle = bundleOf(
                    "KEY_ID" to tabId,
                    "KEY_OBJECT" to floorInfo
            )
            fragment.arguments = bundle
            return fragment
        }
    }
}
