/*
 * Lets the user write a discussion post, attach at most one picked image, and submit it through
 * GameService.gameAllianceDiscussionAdd, closing the screen once the request succeeds. A text-only
 * post is sent directly from the save click. With media, the click fills picUpLoadBeans, starts
 * OssService and shows a progress dialog. The post is sent only when an UploadEvent tagged
 * "TAG_Upload" arrives; imageUrl then builds the image field from the same picUpLoadBeans list, so
 * that list must stay unchanged between the click and the event.
 */
package com.dralania.mokeng.module.game.alliance

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import butterknife.OnClick

import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.broadcast.BroadcastManager
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.app.pictureselector.GridImageAdapter.OnItemClickListener
import com.luck.picture.lib.tools.ScreenUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.pictureselector.BroadcastReceiverImpl
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.MyResultCallback
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.widget.MyProgressDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.reply_activity_new.*

import org.simple.eventbus.Subscriber

class GameAllianceDiscussionAddActivity : MySupportActivity<IPresenter>() {
    /**
     * Media to show in the grid when the screen opens; it is read only once, in initData, so it
     * must be set before then.
     */
    var mLocalMedia: List<LocalMedia>? = null
    private var progressDialog: MyProgressDialog? = null

    /**
     * Text placed into the editor in initData when it is not null.
     */
    var content: String? = null
    /**
     * Decides the request: "type" is 0 when this is null and 1 otherwise, and "unionId" is sent
     * only when it is non-empty.
     */
    var allianceId: String? = null

    private val adapter: GridImageAdapter by lazy {
        GridImageAdapter(activity)
    }
    /**
     * Built around the grid adapter so that deletions made in the external preview can reach the
     * grid; it is registered in initData and unregistered in onDestroy.
     */
    private val broadcastReceiver: BroadcastReceiverImpl by lazy {
        BroadcastReceiverImpl(adapter)
    }
    /**
     * Filled on each save that has media and read later by imageUrl when the upload event arrives.
     */
    private val picUpLoadBeans: MutableList<PicUpLoadBean> by lazy {
        mutableListOf<PicUpLoadBean>()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.reply_activity_new
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (mLocalMedia != null) {
            adapter.setList(mLocalMedia)
            adapter.notifyDataSetChanged()
        }
        // Limits the grid to one attached item.
        adapter.selectMax = 1
        adapter.setOnAddPicClickListener(OnAddPicClickListenerImpl(activity, PictureMimeType.ofImage(), 1, adapter, MyResultCallback(adapter)))
        adapter.setOnItemClickListener(OnItemClickListener { view, position ->
            if (adapter.data.size > position) {
                val media = adapter.data[position]
                val mimeType = PictureMimeType.getMimeType(media.mimeType)
                when (mimeType) {
                    PictureConfig.TYPE_VIDEO ->
                        // 预览视频
                        PictureSelector.create(activity)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(adapter.onAddPicClickListener.pictureStyle)
                                .externalPictureVideo(if (android.text.TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    else ->
                        // 预览照片
                        PictureSelector.create(activity)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(adapter.onAddPicClickListener.pictureStyle)
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(false)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, adapter?.data)
                }
            }
        })
        // Three-column vertical grid with 15dp spacing between cells.
        reply_new_pic.layoutManager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        reply_new_pic.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 15f), false))
        reply_new_pic.adapter = adapter
        if (content != null) {
            reply_new_content.text?.append(content)
        }
        // The same action string must be passed to unregisterReceiver in onDestroy, or the
        // receiver stays registered after the screen closes.
        BroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position")
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position")
    }

    @OnClick(R.id.reply_new_back, R.id.reply_new_save)
    fun onClick(view: View) {
        when (view.id) {
            R.id.reply_new_back -> {
                // 返回
                finish()
            }
            R.id.reply_new_save -> {
                // 保存
                val content = reply_new_content.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(content)) {
                    // 1.内容为空请求返回
                    showToast(this, getString(R.string.comment_not_been_added))
                } else {
                    // With no media there is nothing to upload, so the post is sent at once and
                    // the screen finishes in onNext.
                    if (adapter.data.size == 0) {
                        // 保存文本
                        val gameService = repositoryManager.obtainRetrofitService(GameService::class.java)
                        // Map values are nullable because "unionId" may be added below.
                        val map = mutableMapOf<String, Any?>(
                                "content" to reply_new_content.content(),
                                "type" to if (allianceId == null) 0 else 1
                        )
                        if (allianceId?.isNotEmpty() == true) {
                            map["unionId"] = allianceId
                        }
                        gameService.gameAllianceDiscussionAdd(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(RxLifecycleUtils.bindToLifecycle(this))
                                .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                                    // Closes the screen only after a successful response; errors
                                    // go to the ProgressSubscriber and errorHandler, and the
                                    // screen stays open.
                                    override fun onNext(t: Any) {
                                        finish()
                                    }
                                })
                    } else {
                        // 有图片或视频
                        OssService.startService(activity, picUpLoadBeans.apply {
                            // Cleared first so a second save does not upload the entries from the
                            // first one again.
                            clear()
                            adapter.data.forEach {
                                val picUpLoadBean = PicUpLoadBean()
                                val mimeType = PictureMimeType.getMimeType(it.mimeType)
                                // Picks the upload file in this order: androidQToPath if
                                // non-empty, then compressPath if compressed, else the original
                                // path.
                                picUpLoadBean.picPath = if (!TextUtils.isEmpty(it.androidQToPath)) {
                                    it.androidQToPath
                                } else if (it.isCompressed) {
                                    it.compressPath
                                } else {
                                    it.path
                                }
                                // The remote name goes under "video/reply" for videos and
                                // "image/reply" for everything else; imageUrl later builds its
                                // links from it.
                                picUpLoadBean.serviceName = it.webDirs(activity, if (mimeType == PictureConfig.TYPE_VIDEO) "video/reply" else "image/reply")
                                picUpLoadBean.mediaType = mimeType
                                picUpLoadBean.height = it.height
                                picUpLoadBean.width = it.width
                                add(picUpLoadBean)
                            }
                        })
                        // One dialog instance is reused until uploadEvent clears it.
                        if (progressDialog == null) {
                            progressDialog = MyProgressDialog.newInstance()
                        }
                        // Showing is skipped while the fragment is already added, visible or being
                        // removed, so a second tap cannot add the same dialog twice.
                        if (!progressDialog!!.isAdded && !progressDialog!!.isVisible && !progressDialog!!.isRemoving) {
                            progressDialog?.show(supportFragmentManager, "Dialog_Progress")
                        }
                    }
                }
            }
        }
    }

    /**
     * Called through the event bus when OssService reports a result with this tag; it is the
     * second half of the media save path.
     */
    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent) {
        if (progressDialog != null) {
            // Dismisses only when the dialog exists and is showing; the reference is dropped in
            // either case so the next save makes a new one.
            if (progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
        // 上传图片完成
        if (event.isSuccess) {
            val gameService = repositoryManager.obtainRetrofitService(GameService::class.java)
            // Same request as the text-only path, plus "imgUrl" built from the uploaded entries.
            val map = mutableMapOf<String, Any?>(
                    "content" to reply_new_content.content(),
                    "imgUrl" to imageUrl,
                    "type" to if (allianceId == null) 0 else 1
            )
            if (allianceId?.isNotEmpty() == true) {
                map["unionId"] = allianceId
            }
            gameService.gameAllianceDiscussionAdd(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                        // The screen closes only when the post itself succeeds, not just the
                        // upload.
                        override fun onNext(t: Any) {
                            finish()
                        }
                    })
        } else {
            showToast(this, event.errorMsg)
        }
    }

    /**
     * Joins the links of all non-video entries with commas: with serviceNames "a.jpg" and "b.jpg"
     * it gives the host prefix plus "a.jpg", a comma, then the prefix plus "b.jpg". The final
     * substring drops the trailing comma, and with no image entries the result is "".
     */
    private val imageUrl: String
        get() {
            val stringBuilder = StringBuilder()
            picUpLoadBeans.forEach { bean ->
                if (bean.mediaType != PictureConfig.TYPE_VIDEO) {
                    stringBuilder.append("https://mokeng.oss-cn-beijing.aliyuncs.com/${bean.serviceName}")
                    stringBuilder.append(",")
                }
            }
            return if (stringBuilder.isEmpty()) "" else stringBuilder.substring(0, stringBuilder.length - 1)
        }

    /**
     * Like imageUrl but for video entries only, with "?width x height" added after each link, for
     * example "?720x1280" for width 720 and height 1280.
     */
    private val videoUrl: String
        get() {
            val stringBuilder = StringBuilder()
            picUpLoadBeans.forEach { bean ->
                if (bean.mediaType == PictureConfig.TYPE_VIDEO) {
                    stringBuilder.append("https://mokeng.oss-cn-beijing.aliyuncs.com/${bean.serviceName}")
                    stringBuilder.append("?${bean.width}x${bean.height}")
                    stringBuilder.append(",")
                }
            }
            // An empty builder gives ""; otherwise the trailing comma is removed.
            return if (stringBuilder.isEmpty()) "" else stringBuilder.substring(0, stringBuilder.length - 1)
        }
}
