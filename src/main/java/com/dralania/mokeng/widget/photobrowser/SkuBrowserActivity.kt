/*
 * Shows a swipeable full-screen gallery of LocalMedia items passed in an Intent, with a file-name
 * caption and a position counter, and lets a long press save or share the current picture. Callers
 * launch it through the companion start methods, and onCreate reads the list and start index,
 * attaches InnerAdapter to the ViewPager and registers for EventBus share events. Saving and QQ
 * sharing run LoadDataThread, which downloads the image into MediaStore through showLoadingImage
 * and posts the file path to handler with a code (200, 500 or 600) that picks the follow-up on the
 * main thread. currentdata carries the item chosen for sharing from the long-press menu to
 * shareClick.
 */
package com.dralania.mokeng.widget.photobrowser

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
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
import com.dralania.mokeng.app.parseSuffix
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.QQHelper
import com.dralania.mokeng.app.WeiBoHelper
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.event.ShareEvent
import com.dralania.mokeng.module.mine.AppShareDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.zbc.mwkdialog.MenuDialog
import io.reactivex.schedulers.Schedulers
import io.rong.photoview.PhotoView
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.URL
import kotlin.math.max
import kotlinx.android.synthetic.main.activity_sku_browser.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class SkuBrowserActivity : AppCompatActivity() {
    /**
     * Filled from the Intent in onCreate; every page, caption and save or share action indexes
     * into this list.
     */
    lateinit var data: List<LocalMedia>
    /**
     * Index of the page on screen, kept in step with the ViewPager by onPageSelected so updateTips
     * reads the right item.
     */
    private var mPosition: Int = 0
    private val mAdapter: InnerAdapter by lazy { InnerAdapter() }
    private var loadDataThread: LoadDataThread? = null
    /**
     * Set only when "share picture" is picked in the long-press menu, and read later by shareClick
     * when the share dialog's event arrives.
     */
    private var currentdata: LocalMedia? = null
    /**
     * Pairs with the enter animation set in start, so the screen leaves with picture_anim_exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.picture_anim_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sku_browser)
        ButterKnife.bind(this)
        // Registered before the empty-list check, so an early finish still reaches onDestroy,
        // where the matching unregister runs.
        EventBus.getDefault().register(this)
        mPosition = intent.getIntExtra(EXTRA_POSITION, 0)
        @Suppress("UNCHECKED_CAST")
        data = intent.getSerializableExtra(EXTRA_PREVIEW_LIST) as List<LocalMedia>
        if (data.isNullOrEmpty()) {
            finish()
            return
        }
        // Sets the caption for the start item before updateTips runs the same check again and also
        // sets the counter.
        val fileName = data[mPosition].fileName
        if (fileName.isNullOrBlank()) {
            tips.visibility = View.GONE
        } else {
            tips.visibility = View.VISIBLE
            tips.text = fileName
        }
        updateTips()
        view_pager.adapter = mAdapter
        // A limit equal to the list size keeps every page alive once built, so swiping back does
        // not rebind or reload images.
        view_pager.offscreenPageLimit = data.size
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mPosition = position
                updateTips()
            }
        })
        view_pager.currentItem = max(mPosition, 0)

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(true)
                .init()
    }

    private fun updateTips() {
        // When the name is blank the method returns before the indicator lines, so the counter
        // keeps whatever text and visibility it had.
        val fileName = data[mPosition].fileName

        if (fileName.isNullOrBlank()) {
            tips.visibility = View.GONE
            return
        } else {
            tips.visibility = View.VISIBLE
            tips.text = fileName
        }

        view_indicator.visibility = if (data.size > 1) View.VISIBLE else View.GONE
        // Shows a one-based counter, for example index 2 of 5 items reads "3/5".
        view_indicator.text = "${mPosition + 1}/${data.size}"
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    inner class InnerAdapter : BaseCachedViewPagerAdapter<PhotoView>(data.size) {
        override fun getCount(): Int {
            return data.size
        }

        override fun onCreateView(container: ViewGroup, position: Int): PhotoView {
            return PhotoView(container.context).apply {
                maximumScale = 4F
                setZoomTransitionDuration(350)
                // A single tap on the photo closes the whole browser.
                setOnViewTapListener { view, _, _ ->
                    curView = view
                    this@SkuBrowserActivity.finish()
                }
            }
        }

        private var curView: View? = null
        /**
         * Records the page the ViewPager reports as current each time it settles.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            if (obj is View) {
                curView = obj
            }
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed and rebuild it on
         * notifyDataSetChanged.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun onBindData(view: PhotoView, dataPosition: Int) {
            // This local shadows the activity's list, so data.path further down is this item's
            // path, not the list's.
            val data = data[dataPosition]
            if (PictureMimeType.isHasGif(data.mimeType)) {
                // GIFs load at a fixed 480 by 800 size with high priority and skip the disk cache;
                // other images go through GlideArms with a tenth-size thumbnail first.
                val options = RequestOptions()
                        .override(480, 800)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                Glide.with(view).asGif()
                        .apply(options)
                        .load(this@SkuBrowserActivity.data[dataPosition].path)
                        .into(view)
            } else {
                GlideArms.with(view).load(this@SkuBrowserActivity.data[dataPosition].path)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .addListener(object : RequestListener<Drawable> {
                            // Both callbacks return false, so Glide still handles the failure or
                            // puts the drawable into the view itself.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .into(view)
            }
            view.setOnLongClickListener {

                MenuDialog.Builder(this@SkuBrowserActivity)
                        .setGravity(Gravity.CENTER)
                        .setList(arrayListOf(getString(R.string.save_picture), getString(R.string.share_picture)))
                        .setListener { _, _, item ->
                            if (item == getString(R.string.save_picture)) {
                                // Code 200 makes showLoadingImage fetch the full-size URL and
                                // makes the handler scan the file and show a saved toast.
                                loadDataThread = LoadDataThread(data.path, 200)
                                loadDataThread?.start()
                                val service = ArmsUtils.obtainAppComponentFromContext(view.context).repositoryManager().obtainRetrofitService(CommonService::class.java)
                                val map = mutableMapOf<String, Any>()
                                try {
                                    map["imgUrl"] = data.path
                                    map["type"] = 1
                                    // Takes the activity just below the top of AppManager's list;
                                    // with fewer than two entries the index throws, and the empty
                                    // catch leaves pageName unset while the request is still sent.
                                    map["pageName"] = AppManager.getAppManager().activityList[AppManager.getAppManager().activityList.size - 2].javaClass.canonicalName
                                            ?: ""
                                } catch (e: Exception) {
                                }
                                // The record request runs on the IO scheduler with no result or
                                // error handling.
                                service.screenShotRecord(map).subscribeOn(Schedulers.io()).subscribe()
                            } else if (item == getString(R.string.share_picture)) {
                                currentdata = data
                                AppShareDialog.newInstance().show(supportFragmentManager, "Dialog_App_Share")
                            }
                        }.show()
                // Returning true consumes the long press so no other click handling follows.
                true
            }
        }
    }

    private val handler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Every message is expected to carry the saved file path as a String in obj.
            val path = msg.obj as String
            when (msg.what) {
                200 -> {
                    MediaScannerConnection.scanFile(this@SkuBrowserActivity, arrayOf(path), null, null)
                    showToast("${getString(R.string.ps_save_success)}\n$path", 2000)
                }
                500 -> {
                    // QQ shares differ only in the last argument, 2 for code 500 and 1 for code
                    // 600, matching share event types 2 and 3.
                    QQHelper.shareImageToQQ(this@SkuBrowserActivity, path, 2)
                }
                600 -> {
                    QQHelper.shareImageToQQ(this@SkuBrowserActivity, path, 1)
                }
            }
        }
    }

    /**
     * Runs on LoadDataThread, never the main thread, because it opens a network stream and writes
     * the file.
     */
    fun showLoadingImage(urlPath: String, what: Int) {
        try {
            val type = urlPath.parseSuffix()
            // Only a save (200) downloads the URL as given; the QQ share codes append an
            // image-processing query that asks for a small, lower-quality copy.
            val finalUrlPath = when (what) {
                200 -> urlPath
                else -> "$urlPath?x-oss-process=image/resize,w_100,h_100/quality,Q_50"
            }
            val url = URL(finalUrlPath)
            // Creates a new MediaStore image entry whose MIME type comes from the URL's suffix,
            // for example "image/png" for a path ending in .png.
            val uri = MediaStoreUtils.createImageUri(this, null, "image/$type")
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            val oldTime = System.currentTimeMillis()
            BufferedInputStream(url.openStream()).use { bis ->

                BufferedOutputStream(contentResolver.openOutputStream(uri!!)).use { bos ->

                    var len: Int
                    var totalLen = 0
                    // Copies the stream in DEFAULT_BUFFER_SIZE chunks until read returns -1, and
                    // both streams close through use.
                    while (bis.read(buffer).also { len = it } > -1) {
                        bos.write(buffer, 0, len)
                        totalLen += len
                        val curTime = System.currentTimeMillis()
                        val time = curTime - oldTime
                        totalLen / time
                    }
                    bos.flush()
                }
            }
            val message = handler.obtainMessage()
            message.what = what
            // If the content URI cannot be turned into a file path, the method returns without
            // sending a message, so no toast or share follows.
            message.obj = PictureFileUtils.getPath(this, uri!!)?:return
            handler.sendMessage(message)
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions reach the catch in
            // LoadDataThread.run.
            showToast(getString(R.string.ps_save_image_error) + '\n' + e.message)
            e.printStackTrace()
        }
    }

    @Subscriber(tag = "TAG_Share")
    fun shareClick(event: ShareEvent) {
        // Types 0 and 1 send to a WeChat chat or the WeChat timeline, 4 sends to Weibo, and 2 and
        // 3 first download the picture so QQ gets a local file.
        when (event.type) {
            0 -> currentdata?.path?.let { WeiXinHelper.sharePicture(this, SendMessageToWX.Req.WXSceneSession, it) }
            1 -> currentdata?.path?.let { WeiXinHelper.sharePicture(this, SendMessageToWX.Req.WXSceneTimeline, it) }
            2 -> {
                loadDataThread = LoadDataThread(currentdata?.path, 500)
                loadDataThread?.start()
            }
            3 -> {
                loadDataThread = LoadDataThread(currentdata?.path, 600)
                loadDataThread?.start()
            }
            4 -> {
                currentdata?.path?.let { WeiBoHelper.sharePicture(this, it) }
            }
            else -> {
            }
        }
    }

    /**
     * Does nothing when path is null, which happens if share fires before currentdata has been
     * set.
     */
    inner class LoadDataThread(private val path: String?, private val what: Int) : Thread() {
        override fun run() {
            try {
                path?.let { showLoadingImage(it, what) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val EXTRA_PREVIEW_LIST = "PREVIEW_LIST"
        const val EXTRA_POSITION = "POSITION"
        @JvmStatic
        fun start(activity: Activity, localMedia: LocalMedia) {
            val list = arrayListOf<LocalMedia>()
            list.add(localMedia)
            start(activity, list, 0)
        }

        @JvmStatic
        fun start(activity: Activity, localMedia: List<LocalMedia>, position: Int) {
            val intent = Intent(activity, SkuBrowserActivity::class.java)
            // The list goes in as a Serializable extra and onCreate casts it back to
            // List<LocalMedia>, so the list and its items must be serializable.
            intent.putExtra(EXTRA_PREVIEW_LIST, localMedia as Serializable)
            intent.putExtra(EXTRA_POSITION, position)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.picture_anim_enter, 0)
        }
    }
}
