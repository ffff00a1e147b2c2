/*
 * A full-screen image viewer that pages through a list of LocalMedia passed in the launching
 * Intent and shows each one as a zoomable PhotoView. Tapping a page closes the viewer. A long
 * press opens a save/share menu. Saving and QQ sharing hand the image URL to a worker thread,
 * which downloads it into MediaStore and posts the stored file path to a main-thread Handler; the
 * Handler then acts on it by request code (200 save, 500 QQ, 600 QQ Zone). Other share targets
 * arrive as EventBus events and read the media remembered in currentdata, so the long-press share
 * choice must come before the event.
 */
package com.dralania.mokeng.widget.photobrowser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.ArmsUtils
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.MediaStoreUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.QQHelper
import com.dralania.mokeng.app.WeiBoHelper
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.event.ShareEvent
import com.dralania.mokeng.app.parseSuffix
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.mine.AppShareDialog
import com.dralania.mokeng.widget.PagerKDisScroll
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.zbc.mwkdialog.MenuDialog
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.schedulers.Schedulers
import io.rong.photoview.PhotoView
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import pub.devrel.easypermissions.EasyPermissions

/**
 * @功能:图片查看器
 */
class PhotoBrowserActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    // Set by PhotoBrowserActivity_ViewBinding when something binds the activity with ButterKnife.
    @JvmField var viewPager: androidx.viewpager.widget.ViewPager? = null
    @JvmField var viewIndicator: IndicatorContainer? = null

    /**
     * Entry points that put the list and start index into the Intent; onCreate reads them back
     * under the same "PREVIEW_LIST" and "POSITION" keys.
     */
    companion object {
        /**
         * 传多个值
         */
        @JvmStatic
        fun start(activity: Activity, localMedia: List<LocalMedia>, position: Int) {
            // An empty list never launches the viewer.
            if(localMedia.isEmpty()){
                return
            }
            //将传递的集合转化为可序列化的集合
            val intent = Intent(activity, PhotoBrowserActivity::class.java)
            // The cast throws ClassCastException unless the list object itself is Serializable;
            // the single-item overload always passes an ArrayList, which is.
            intent.putExtra("PREVIEW_LIST", localMedia as Serializable)
            // The position is not checked here; onCreate turns a negative value into 0.
            intent.putExtra("POSITION", position)
            activity.startActivity(intent)
            // Enter animation; finish() plays the matching exit animation.
            activity.overridePendingTransition(R.anim.picture_anim_enter, 0)
        }

        /**
         * 传一个值
         */
        @JvmStatic
        fun start(activity: Activity, localMedia: LocalMedia) {
            // Wraps one item so it opens at index 0 of a one-element list.
            val list = ArrayList<LocalMedia>()
            list.add(localMedia)
            start(activity, list, 0)
        }
    }

    /**
     * Must be assigned before mAdapter is first read, because InnerAdapter reads data.size in its
     * constructor.
     */
    lateinit var data: List<LocalMedia>
    private var position: Int = 0

    /**
     * Lazy, so the adapter is built only at the first access in onCreate, after data has been
     * assigned.
     */
    private val mAdapter: InnerAdapter by lazy { InnerAdapter() }

    /**
     * Every close path (tap on a page, empty data) goes through here, so the exit animation always
     * plays.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.picture_anim_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_browser)
        ButterKnife.bind(this)
        EventBus.getDefault().register(this)
        position = intent.getIntExtra("POSITION", 0)

        // Reads the list written by start().
        data = intent.getSerializableExtra("PREVIEW_LIST") as List<LocalMedia>
        // An empty list closes the activity at once, before the pager or status bar are set up.
        if(!data.isEmpty()) {
            findViewById<PagerKDisScroll>(R.id.view_pager).adapter = mAdapter
            findViewById<IndicatorContainer>(R.id.view_indicator).attachViewPager(findViewById<PagerKDisScroll>(R.id.view_pager))
            // The limit equals the item count, so every page stays alive once created; memory use
            // grows with the list.
            findViewById<PagerKDisScroll>(R.id.view_pager).offscreenPageLimit = data.size
            // For example, a position of -1 opens page 0.
            findViewById<PagerKDisScroll>(R.id.view_pager).currentItem = Math.max(position, 0)

            // Sets light status-bar text and lets the layout avoid overlapping the bar.
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .fitsLayoutOverlapEnable(true)
                    .init()
        }else{
            finish()
        }

    }

    /**
     * The long-press handler checks this permission before it shows the save/share menu.
     */
    private val mPerms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * The menu is not reopened automatically; the user has to long-press again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        showToast("已授权，请长按重试")
    }

    /**
     * Shows a prompt whose button opens this app's system settings page, where the permission can
     * be granted by hand.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        MessageDialog.Builder(this).setTitle(R.string.permission_prompt).setMessage(R.string.permission_prompt_red_write).setListener { dialog ->
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Inside apply, data resolves to the Intent's own data property, not the
                // activity's media list.
                data = Uri.fromParts("package", "com.dralania.mokeng", null)
            }
            startActivity(intent)
        }.show()
    }

    /**
     * Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Pairs with the register in onCreate so shareClick stops getting events once the activity is
     * gone.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The media picked for sharing from the long-press menu; shareClick reads it.
     */
    private var currentdata: LocalMedia? = null

    /**
     * Supplies one PhotoView per item: onCreateView builds the view and onBindData loads the image
     * and wires the long-press menu.
     */
    inner class InnerAdapter : BaseCachedViewPagerAdapter<PhotoView>(data.size) {
        private var curView: View? = null

        override fun getCount(): Int {
            return data.size
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
         * so pages are rebuilt instead of reused.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }


        /**
         * Zoom goes up to 4x with a 350 ms transition. A single tap closes the whole viewer.
         */
        override fun onCreateView(container: ViewGroup, position: Int): PhotoView {
            PhotoView(container.context).apply {
                maximumScale = 4f
                setZoomTransitionDuration(350)
                setOnViewTapListener { v, x, y ->
                    curView = v
                    finish()
                }
                // Returns from onCreateView with the configured view.
                return this
            }
        }

        /**
         * Keeps a reference to the view of the page that is currently shown.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            if(obj is View) {
                curView = obj
            }
        }

        /**
         * GIFs load through Glide's GIF decoder at 480x800, at high priority and with no disk
         * cache. Other images load through GlideArms with a 10%-size thumbnail shown first.
         */
        override fun onBindData(view: PhotoView, position: Int) {
            val media = data[position]
            if (PictureMimeType.isHasGif(media.mimeType)) {
                val requestOptions = RequestOptions().override(480, 800).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE)
                Glide.with(view)
                        .asGif()
                        .apply(requestOptions)
                        .load(media.path)
                        .into(view)
            } else {
                GlideArms.with(view)
                        .load(media.path)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .addListener(object : RequestListener<Drawable> {
                            // Returning false lets Glide handle the failure on the target as
                            // usual.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            // Returning false lets Glide put the drawable into the view itself.
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .into(view)
            }
            // The permission check is skipped above API 32 (S_V2), so on Android 13 and later the
            // menu always opens.
            view.setOnLongClickListener { v ->
                if(EasyPermissions.hasPermissions(this@PhotoBrowserActivity, *mPerms) || Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    MenuDialog.Builder(this@PhotoBrowserActivity)
                            .setGravity(Gravity.CENTER)
                            .setList(mutableListOf<String>().apply { add(getString(R.string.save_picture));add(getString(R.string.share_picture)) })
                            .setListener { dialog, index, string ->
                                if(string == getString(R.string.save_picture)) {
                                    // 200: 保存到相册
                                    loadDataThread = LoadDataThread(media.path, 200).apply { start() }
                                    // Besides the download, reports the saved image to the server.
                                    // pageName is the class of the activity just below this one in
                                    // AppManager's list. With only one activity, index size-2 is
                                    // -1; the exception is swallowed, and imgUrl and type are
                                    // still sent.
                                    ArmsUtils.obtainAppComponentFromContext(v.context)
                                            .repositoryManager()
                                            .obtainRetrofitService(CommonService::class.java)
                                            .run {
                                                val params = mutableMapOf<String, Any>()
                                                try {
                                                    params["imgUrl"] = media.path
                                                    params["type"] = 1
                                                    params["pageName"] = AppManager.getAppManager().activityList[AppManager.getAppManager().activityList.size - 2].javaClass.canonicalName ?: ""
                                                }catch (e : Exception){
                                                }
                                                screenShotRecord(params)
                                            }
                                            .subscribeOn(Schedulers.io())
                                            .subscribe()
                                }else if(string == getString(R.string.share_picture)) {
                                    // Must be set before the share dialog fires its event, since
                                    // shareClick reads it.
                                    currentdata = media
                                    AppShareDialog.newInstance().show(supportFragmentManager, "Dialog_App_Share")
                                }
                            }.show()
                }else{
                    // Request code 1. The outcome arrives through onRequestPermissionsResult.
                    EasyPermissions.requestPermissions(this@PhotoBrowserActivity, "需要文件读写权限", 1, *mPerms)
                }
                // Returning true consumes the long press, so no further click handling runs.
                true
            }
        }

    }


    /**
     * Runs on a LoadDataThread, not the main thread. It streams the image into a new MediaStore
     * entry and posts the stored file path to handler, with what passed through unchanged.
     */
    fun showLoadingImage(urlPath: String, what: Int) {
        try {
            val suffix = urlPath.parseSuffix()
            // 保存时下载原图，分享时下载缩略图
            val url = URL(if(what == 200) urlPath else "$urlPath?x-oss-process=image/resize,w_100,h_100/quality,Q_50")
            // The MIME type comes from the URL suffix. "jpg" in any case gives image/jpeg; "png"
            // gives image/png.
            val outUri = MediaStoreUtils.createImageUri(this, null, if (suffix.toUpperCase(Locale.ROOT) == "JPG") "image/jpeg" else "image/${suffix}")
            // Copies in 8 KB chunks.
            val buffer = ByteArray(8192)
            // 记录工作循环第一次启动的系统时间
            val begtime = System.currentTimeMillis()
            // 从网络上得到输入流和输出流
            BufferedInputStream(url.openStream()).use { inBuf ->
                BufferedOutputStream(contentResolver.openOutputStream(outUri!!)).use { outBuf ->
                    // 当前总共拷贝流的大小
                    var copySize = 0
                    //从输入流中读取的字节个数
                    var len = 0
                    // 写入到文件中
                    while (inBuf.read(buffer).also { len = it } > -1) {
                        // Writes only the len bytes that this read returned.
                        outBuf.write(buffer, 0, len)
                        // 叠加当前拷贝大小
                        copySize += len
                        //转换为KB
                        val temsize = copySize / (System.currentTimeMillis() - begtime)
                    }
                    outBuf.flush()
                }
            }
            // The what code decides which branch of handleMessage runs.
            handler.obtainMessage().let {
                it.what = what
                // If no file path can be resolved, the method returns without posting, so no toast
                // and no QQ share follow.
                val path = PictureFileUtils.getPath(this@PhotoBrowserActivity, outUri)
                        ?: return
                it.obj = path
                handler.sendMessage(it)
            }
        } catch (e: IOException) {
            // Only IOException is handled here; any other exception reaches LoadDataThread.run's
            // catch.
            showToast(getString(R.string.ps_save_image_error) +"\n"+e.message)
            e.printStackTrace()
        }

    }

    /**
     * Holds only the most recently started thread. Starting a new one does not stop an earlier
     * one.
     */
    private var loadDataThread: LoadDataThread? = null

    /**
     * A null path does nothing, for example when QQ sharing fires while currentdata is still null.
     */
    inner class LoadDataThread(private val path: String?, private val what: Int) : Thread() {
        override fun run() {
            try {
                path?.let {
                    showLoadingImage(it, what)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages are handled on the main thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Every message comes from showLoadingImage, which always sets obj to a String path.
            val path = msg.obj as String
            when (msg.what) {
                // 保存
                200 -> {
                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    MediaScannerConnection.scanFile(this@PhotoBrowserActivity, arrayOf<String>(path), null, null)
                    showToast(getString(R.string.ps_save_success) + "\n" + path, 2000)
                }
                // QQ
                500 -> QQHelper.shareImageToQQ(this@PhotoBrowserActivity, path, 2)
                // QQ空间
                600 -> QQHelper.shareImageToQQ(this@PhotoBrowserActivity, path, 1)
            }
        }
    }

    /**
     * Called for EventBus posts tagged "TAG_Share". WeChat and Weibo share the media path
     * directly. QQ and QQ Zone first download a thumbnail-sized copy through LoadDataThread, and
     * the Handler shares it. Nothing happens while currentdata is null.
     */
    @Subscriber(tag = "TAG_Share")
    fun shareClick(event: ShareEvent) {
        when (event.type) {
            // 微信好友
            0 -> currentdata?.path?.let { WeiXinHelper.sharePicture(this, SendMessageToWX.Req.WXSceneSession, it) }
            // 微信朋友圈
            1 -> currentdata?.path?.let { WeiXinHelper.sharePicture(this, SendMessageToWX.Req.WXSceneTimeline, it) }
            // QQ
            2 -> {
                loadDataThread = LoadDataThread(currentdata?.path, 500).apply { start() }
            }
            // QQ空间
            3 -> {
                loadDataThread = LoadDataThread(currentdata?.path, 600).apply { start() }
            }
            // 微博
            4 -> currentdata?.path?.let { WeiBoHelper.sharePicture(this, it) }
        }
    }

}
