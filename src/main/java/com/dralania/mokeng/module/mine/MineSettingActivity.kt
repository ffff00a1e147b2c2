/*
 * Drives the settings screen: it routes row clicks to other pages or web pages, logs the user out,
 * deletes the account after an SMS code, and checks for, downloads and installs an app update.
 * initData hides the logout and cancel rows when no cached user info exists, and it prepares the
 * target apk file in the external downloads folder. An update check stores the download url and
 * registers a progress listener for it before the user confirms, so the listener is already in
 * place to drive the progress dialog and notification when downFile runs. The download is written
 * to mApkFile on a computation thread, then an install intent is started; logout and account
 * deletion share the same clearing steps.
 */
package com.dralania.mokeng.module.mine

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebStorage
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.VersionInfo
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.socket.WebSocketService
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.ProgressCircleDialog
import com.yl.lib.privacy_replace.PrivacyFile
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.SafeDialog
import com.zbc.mwkdialog.base.BaseDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import me.jessyan.progressmanager.ProgressListener
import me.jessyan.progressmanager.ProgressManager
import me.jessyan.progressmanager.body.ProgressInfo

import org.simple.eventbus.EventBus

/**
 * 设置
 */
class MineSettingActivity : MySupportActivity<IPresenter>() {

    /**
     * Resolved from the activity on first use; channel creation force-unwraps it, while progress
     * updates and cancels tolerate null.
     */
    private val notificationManager: NotificationManager? by lazy {
        return@lazy ContextCompat.getSystemService(activity, NotificationManager::class.java)
    }

    /**
     * Created only when the user accepts an update; while it stays null, progress events update
     * the dialog but post no notification.
     */
    var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * The app's uid is used as one fixed id, so every progress notify replaces the same
     * notification and cancel removes it.
     */
    private val notificationId: Int by lazy {
        return@lazy activity.applicationInfo.uid
    }

    /**
     * Every download reuses this single name, since writeFile deletes any existing copy before
     * writing.
     */
    private val fileName = "mokeng.apk"

    /**
     * Assigned in initData only when the external downloads directory is available; writeFile and
     * installIntent both read it.
     */
    lateinit var mApkFile: File

    /**
     * Holds the url from the latest version check; the confirm listener starts downFile only when
     * it is non-null.
     */
    var mDownloadUrl: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.header_title).text = getString(R.string.setting)

        // The user info kept in the app component's extras decides login state; null hides the
        // logout and account cancellation rows.
        val info = ArmsUtils.obtainAppComponentFromContext(activity)
                .extras()[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?

        findViewById<RelativeLayout>(R.id.setting_logout).visibility = if (info == null) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.setting_account_cancel).visibility = if (info == null) View.GONE else View.VISIBLE

        // getExternalFilesDir can return null when external storage is unavailable, hence the
        // check; the folder is created if missing before the apk path is built inside it.
        val file = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        if (file != null) {
            if (!file.exists()) file.mkdirs()
            mApkFile = PrivacyFile(file, fileName)
        }
    }

    /**
     * Butterknife binds every listed view id to this handler, and the when picks the action by id;
     * the address, edit and switch rows pass a LoginNavigationCallbackImpl as the ARouter
     * navigation callback, while the policy rows open the web page with its url under KEY_URL.
     */
    @OnClick(R.id.setting_address, R.id.setting_edit, R.id.setting_check_for_updates, R.id.setting_switch, R.id.setting_user_policy, R.id.setting_thirdParty_info, R.id.setting_privacy_policy, R.id.setting_personal_info, R.id.setting_logout, R.id.setting_account_cancel, R.id.setting_about, R.id.header_back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.setting_address -> ARouter.getInstance().build("/PAGE/mine/address").navigation(activity, LoginNavigationCallbackImpl())
            R.id.setting_user_policy -> ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", "https://www.vendor.example/agreement/userAgreement.html").navigation()
            R.id.setting_edit -> ARouter.getInstance().build("/PAGE/mine/edit").navigation(activity, LoginNavigationCallbackImpl())
            R.id.setting_check_for_updates -> {
                // The response result is mapped to VersionInfo on the main thread, and the
                // lifecycle binding drops the result if the activity ends first.
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                        .checkVersion()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { response -> response.result }
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ProgressSubscriber<VersionInfo>(activity, errorHandler) {
                            override fun onNext(versionInfo: VersionInfo) {
                                super.onNext(versionInfo)

                                // Strings are compared only for equality, so any server version
                                // different from the built-in string, higher or lower, reaches the
                                // update dialog.
                                if (versionInfo.nowNewVersion == "6.12.2") {
                                    showToast("您已更新到最新版本（6.12.2）")
                                    return
                                }

                                // Registration happens before the user answers, so the url and its
                                // progress listener are set even if the dialog is declined.
                                setDownloadUrl(versionInfo.apkUrl)

                                MessageDialog.Builder(activity)
                                        .setMessage("当前版本（6.12.2）检查到新版本（${versionInfo.nowNewVersion}），是否立即更新？")
                                        .setListener {

                                            var channelId = ""
                                            //兼容8.0通知栏
                                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                // Lights, vibration and sound are all disabled so
                                                // that the frequent progress updates posted to this
                                                // high-importance channel stay silent; below Android
                                                // 8.0 no channel is created.
                                                val channel = NotificationChannel(getString(R.string.update_notification_channel_id),
                                                        getString(R.string.update_notification_channel_name), NotificationManager.IMPORTANCE_HIGH)
                                                channel.enableLights(false)
                                                channel.enableVibration(false)
                                                channel.vibrationPattern = longArrayOf(0)
                                                channel.setSound(null, null)
                                                notificationManager!!.createNotificationChannel(channel)
                                                channelId = channel.id
                                            }

                                            // Template reused by every progress notification;
                                            // setOnlyAlertOnce keeps the repeated notify calls in
                                            // setDownloadUrl from alerting after the first one.
                                            notificationBuilder = NotificationCompat.Builder(activity, channelId)
                                                    .setWhen(System.currentTimeMillis())
                                                    .setContentTitle(getString(R.string.app_name))
                                                    .setSmallIcon(R.mipmap.ic_launcher)
                                                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                                                    .setOnlyAlertOnce(true)
                                                    .setVibrate(longArrayOf(0))
                                                    .setSound(null)
                                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)

                                            // Reads the field rather than versionInfo.apkUrl, so
                                            // it downloads whatever url setDownloadUrl stored
                                            // last.
                                            if (mDownloadUrl != null) {
                                                downFile(mDownloadUrl!!)
                                            }
                                        }
                                        .show()
                            }
                        })

            }
            R.id.setting_switch -> ARouter.getInstance().build("/PAGE/mine/switch").navigation(activity, LoginNavigationCallbackImpl())
            R.id.setting_privacy_policy -> ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", "https://www.vendor.example/agreement/agreement.html").navigation()
            R.id.setting_thirdParty_info -> ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", "https://www.vendor.example/agreement/thirdParty_info.html").navigation()
            R.id.setting_personal_info -> ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", "https://www.vendor.example/agreement/personal_info.html").navigation()
            R.id.setting_logout -> {
                MessageDialog.Builder(activity)
                        .setMessage(R.string.account_logout_confirm)
                        .setListener {
                            // Logout ends the IM session, removes the saved and in-memory user
                            // info, posts a logged-out LoginEvent under TAG_Login, wipes web data,
                            // returns to home and stops the socket service; account deletion
                            // repeats these same steps.
                            RongIM.getInstance().logout()
                            DataHelper.removeSF(activity, "SP_UserInfo")//清空用户信息
                            ArmsUtils.obtainAppComponentFromContext(activity).extras().remove(IntelligentCache.getKeyOfKeep("UserInfo"))

                            EventBus.getDefault().post(LoginEvent(false), "TAG_Login")

                            //清空缓存
                            removeCache()

                            ARouter.getInstance().build("/PAGE/base/home").navigation()

                            WebSocketService.stopService(activity)
                        }
                        .show()
            }
            R.id.setting_account_cancel -> {
                // Reads the user from the activity cache and returns without any dialog when none
                // is found.
                val info = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo? ?: return

                MessageDialog.Builder(activity)
                        .setMessage(R.string.account_cancel_confirm)
                        .setListener {
                            // First sends a code of type 8 to the user's mobile; the response is
                            // discarded and mapped to true, so any successful reply opens the code
                            // dialog.
                            repositoryManager.obtainRetrofitService(UserService::class.java)
                                    .sendCode(8, info.mobile)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map { response ->
                                        return@map true
                                    }
                                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                                    .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                                        override fun onNext(bool: Boolean) {
                                            super.onNext(bool)

                                            showSafeDialog(info.mobile)
                                        }
                                    })
                        }
                        .show()
            }
            R.id.setting_about -> ARouter.getInstance().build("/PAGE/mine/about").navigation()
            R.id.header_back -> finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_activity_setting

    /**
     * Clears WebView cookies and stored web data; any exception is only printed, so the sign-out
     * steps around it still run.
     */
    private fun removeCache() {
        try {
            // The sync manager is created before CookieManager is used, and the null callbacks
            // mean nothing waits for the removals to complete.
            CookieSyncManager.createInstance(activity)
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookies(null)
            // flush writes the cookie removals to persistent storage right away.
            cookieManager.flush()
            WebStorage.getInstance().deleteAllData()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilt on each showSafeDialog call; the field keeps a reference to the latest dialog
     * builder.
     */
    private var builder: SafeDialog.Builder? = null

    private fun showSafeDialog(mobile: String?) {
        // The mobile is passed to the dialog, and auto-dismiss is turned off for it; the listener
        // handles both code submission and code resend.
        builder = SafeDialog.Builder(activity).setMobile(mobile).setAutoDismiss(false).setListener(object : SafeDialog.OnListener {
            override fun onCompleted(dialog: BaseDialog, code: String) {

                // Submits the entered code to delete the account; on success a confirmation toast
                // is shown, then the same sign-out steps as logout run.
                repositoryManager.obtainRetrofitService(UserService::class.java)
                        .deleteUser(code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindToLifecycle(this@MineSettingActivity))
                        .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                            override fun onNext(bool: Any) {
                                super.onNext(bool)

                                showToast(R.string.account_cancellation_succeeded)

                                RongIM.getInstance().logout()
                                DataHelper.removeSF(activity, "SP_UserInfo")//清空用户信息
                                ArmsUtils.obtainAppComponentFromContext(activity).extras().remove(IntelligentCache.getKeyOfKeep("UserInfo"))

                                EventBus.getDefault().post(LoginEvent(false), "TAG_Login")

                                //清空缓存
                                removeCache()

                                ARouter.getInstance().build("/PAGE/base/home").navigation()

                                WebSocketService.stopService(activity)
                            }
                        })
            }

            // Resend request from the dialog: asks for another code of the same type, with the
            // reply handled only by the progress subscriber.
            override fun onMessage(dialog: BaseDialog) {

                repositoryManager.obtainRetrofitService(UserService::class.java)
                        .sendCode(8, mobile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { response ->
                            return@map true
                        }
                        .compose(RxLifecycleUtils.bindToLifecycle(this@MineSettingActivity))
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                            override fun onNext(success: Boolean) {
                                super.onNext(success)
                            }
                        })
            }
        })
        builder?.show()
    }

    /**
     * Stores the url and registers a ProgressManager response listener keyed by that url, so
     * progress for a request to it reaches this activity's dialog and notification.
     */
    fun setDownloadUrl(url: String) {

        mDownloadUrl = url

        ProgressManager.getInstance().addResponseListener(url, object : ProgressListener {

            override fun onProgress(progressInfo: ProgressInfo) {

                // The progress dialog is created on the first progress event and cannot be
                // cancelled by the user; downFile and onError null it so the next download builds
                // a fresh one.
                if (progressDialog == null) {
                    progressDialog = ProgressCircleDialog(activity, null)
                    progressDialog?.setCancelable(false)
                    progressDialog?.show()
                }
                progressDialog?.setProgress(progressInfo.percent)

                if (notificationBuilder != null) {
                    // At 100 the notification gains a tap action that opens the installer and
                    // cancels itself when tapped; below 100 it stays. For example, percent 42
                    // posts a bar at 42 of 100 with the running text for 42.
                    if (progressInfo.percent == 100) {
                        // FLAG_IMMUTABLE exists only from API 23, so older systems pass 0 as the
                        // flags.
                        notificationManager?.notify(notificationId, notificationBuilder!!
                                .setContentText(getString(R.string.update_status_running, progressInfo.percent))
                                .setProgress(100, progressInfo.percent, false)
                                .setContentIntent(PendingIntent.getActivity(activity, 1, installIntent(), if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 0 else PendingIntent.FLAG_IMMUTABLE))
                                .setAutoCancel(true)
                                .build()
                        )
                    } else {
                        notificationManager?.notify(notificationId, notificationBuilder!!
                                .setContentText(getString(R.string.update_status_running, progressInfo.percent))
                                .setProgress(100, progressInfo.percent, false)
                                .setAutoCancel(false)
                                .build()
                        )
                    }
                }
            }

            // On a reported failure the dialog and the notification are removed; downFile's error
            // branch does the same, so both failure paths leave no progress UI behind.
            override fun onError(id: Long, e: Exception) {
                showToast("下载失败，请前往应用市场重新下载")

                progressDialog?.dismiss()
                progressDialog = null
                notificationManager?.cancel(notificationId)
            }
        })

    }

    private var progressDialog: ProgressCircleDialog? = null

    /**
     * Streams the body off the io thread, writes it on a computation thread and returns to the
     * main thread only to close the dialog or report errors; an IOException rethrown by writeFile
     * lands in the error branch.
     */
    fun downFile(url: String) {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map { it.byteStream() }
                .observeOn(Schedulers.computation())
                .doOnNext { inputStream -> writeFile(inputStream) }
                .observeOn(AndroidSchedulers.mainThread())
                // The last progress report is posted while the file is still read, so it comes first.
                .subscribe({
                    progressDialog?.dismiss()
                    progressDialog = null
                }, { e ->
                    e.printStackTrace()
                    showToast("下载失败，请前往应用市场重新下载")
                    progressDialog?.dismiss()
                    progressDialog = null
                    notificationManager?.cancel(notificationId)
                })
    }

    /**
     * Deletes any old apk, then copies the stream in 1 KB chunks, with use closing both streams
     * even on failure. For a 2500-byte body the loop writes 1024, 1024 and 452 bytes, then read
     * returns -1 and the loop ends.
     */
    private fun writeFile(inputStream: InputStream) {
        if (mApkFile.exists()) {
            mApkFile.delete()
        }
        //将下载的文件写入本地内存
        try {
            FileOutputStream(mApkFile).use { fos ->
                inputStream.use {
                    val buffer = ByteArray(1024)
                    var len: Int

                    while (true) {
                        len = inputStream.read(buffer)
                        if (len == -1)//len==-1说明文件已经读完
                            break
                        fos.write(buffer, 0, len)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Rethrown so the Rx chain in downFile reports the failure and installApk below is
            // skipped.
            throw e
        }
        // Reached only after the whole stream has been copied, and it runs on the same computation
        // thread that wrote the file.
        installApk()
    }

    private fun installApk() = startActivity(installIntent())

    /**
     * Also used for the notification's tap action, so the finished notification and the direct
     * install launch the same installer intent.
     */
    private fun installIntent(): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val apkUri: Uri
        // From Android 7.0, file uris cannot be handed to other apps, so a FileProvider content
        // uri with the packageName plus .provider authority is used and read permission is
        // granted; older versions use the plain file uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0及以上适配
            apkUri = FileProvider.getUriForFile(activity, packageName + ".provider", mApkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            apkUri = Uri.fromFile(mApkFile)
        }

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        // NEW_TASK lets the same intent start the installer from the notification's PendingIntent
        // as well as from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return intent
    }

}
