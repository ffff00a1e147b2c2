/*
 * Edits an existing post held in interactionInfo. initData and initUI fill the title, the content
 * with topic spans, the media grid, the related product or proto item, the vote and the album;
 * buttons, dialogs and EventBus subscribers then change that state. Publishing runs in stages:
 * onClick queues media in picUpLoadBeans and starts OssService, and a TAG_Upload event then calls
 * send, which turns topic spans back into markers, builds the request map and hands it to the
 * presenter's replyEdit on a worker thread. A video takes its own path: onActivityResult starts
 * OssVideo, and its callbacks set videoServiceName, which must be non-null before a video post can
 * publish.
 */
package com.dralania.mokeng.module.dynamic

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.MetricAffectingSpan
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawResult
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfoSmall
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.event.newversion.TopicEvent
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.MyResultCallback
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.removeSuffix
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.scrollFix
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration3
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.OssVideo
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.module.dynamic.di.DaggerDynamicEditComponent
import com.dralania.mokeng.module.dynamic.di.DynamicEditContract
import com.dralania.mokeng.module.dynamic.di.DynamicEditPresenter
import com.dralania.mokeng.module.home.LabCenterActivity
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter2
import com.dralania.mokeng.widget.MyProgressDialog
import com.yl.lib.privacy_replace.PrivacyFile

import javax.inject.Inject

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.dynamic_activity_new.*

import org.simple.eventbus.Subscriber

import timber.log.Timber

/**
 * Acts as the contract's View, so the presenter can call updateTopic, showMessage and killMyself,
 * and as OssVideo's listener for video upload progress and completion.
 */
class DynamicEditActivity : MySupportActivity<DynamicEditPresenter>(), DynamicEditContract.View,
    OssVideo.IVideoPublishListener {

    /**
     * Grid of the picked or restored media; its data list is also the source of the upload queue
     * when no video is attached. The adapter is lazy because it needs the activity. After the last
     * item is deleted, the choose mode goes back to all types, so either a video or images can be
     * picked again; the cast relies on the listener set in initData.
     */
    private val adapter: GridImageAdapter by lazy {
        object : GridImageAdapter(activity) {
            override fun delete(position: Int) {
                super.delete(position)
                if (data.isEmpty()) {
                    (itemClickListener as OnAddPicClickListenerImpl).setChooseMode(SelectMimeType.ofAll())
                }
            }
        }
    }

    /**
     * Rebuilt on every publish tap and read again by imageUrl and videoUrl inside send, so it must
     * keep the same contents between starting OssService and the upload event.
     */
    private val picUpLoadBeans: MutableList<PicUpLoadBean> = mutableListOf()

    /**
     * The same list instance backs mTopicAdapter, so updateTopic changes its contents in place
     * rather than replacing it.
     */
    private val mTopicList: MutableList<Topic> = mutableListOf()
    private val mTopicAdapter: CircleTopicAdapter2 = CircleTopicAdapter2(mTopicList)

    @Inject
    lateinit var gson: Gson

    /**
     * Must be set before initData runs; if it is not, initData closes the activity at once.
     */
    lateinit var interactionInfo: InteractionInfo

    /**
     * Each of these four is null when nothing of that kind is attached, and send then leaves the
     * matching request field out.
     */
    private var mAgentProduct: ProtoInfoSmall? = null
    private var mProtoInfo: ProtoInfoSmall? = null
    private var mVoteInfo: InteractionVoteDialog.VoteInfo? = null
    private var albumInfo: Topic? = null
    private var progressDialog: MyProgressDialog? = null

    /**
     * Null while a video upload is running or when there is no video; onPublishComplete sets it to
     * the full address after a successful upload.
     */
    private var videoServiceName: String? = null
    /**
     * The video picked through the snapshot screen; its compressPath is overwritten with the cover
     * image path returned by that screen.
     */
    private var mVideoLocalMedia: LocalMedia? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerDynamicEditComponent
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.dynamic_activity_new
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent is adopted and ARouter injection is run again only when its extras carry a
        // KEY_OTHER string; any other relaunch keeps the current intent and state.
        if (intent.extras != null && intent.extras!!.getString("KEY_OTHER") != null) {
            setIntent(intent)
            ARouter.getInstance().inject(this)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        if (!this::interactionInfo.isInitialized) {
            finish()
            return
        }

        header_title.text = ""
        header_left.setOnClickListener { finish() }

        // For picker results, a first item that is a video is sent to the snapshot screen with
        // request code 0x4775, so it comes back through onActivityResult instead of being added to
        // the grid; any other result gets the default handling.
        adapter.setOnItemClickListener(object :
            OnAddPicClickListenerImpl(activity, adapter = adapter, listener = object : MyResultCallback(adapter) {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (result.isNotEmpty() && PictureMimeType.isHasVideo(result[0].mimeType)
                    ) {
                        ARouter.getInstance().build("/PAGE/dynamic/new/Video/Snapshot")
                            .withParcelable("KEY_OBJECT", result[0])
                            .navigation(activity, 0x4775)
                        return
                    }
                    super.onResult(result)
                }
            }) {
            override fun onItemClick(v: View, position: Int) {
                // Positions at or past the data size are ignored.
                if (adapter.data.size > position) {
                    val localMedia: LocalMedia = adapter.data[position]
                    // A tapped video opens the snapshot screen without a request code, so nothing
                    // returns from it; an image opens the previewer at the tapped position over
                    // the whole grid.
                    if (PictureMimeType.getMimeType(localMedia.mimeType) == PictureConfig.TYPE_VIDEO) {
                        ARouter.getInstance().build("/PAGE/dynamic/new/Video/Snapshot")
                            .withParcelable("KEY_OBJECT", localMedia)
                            .navigation()
                    } else {
                        PictureSelector.create(activity)
                            .openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(position, false, adapter.data)
                    }
                }
            }
        })

        reply_new_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        // Three columns with 8 dp spacing; the same column count is passed to the decoration so
        // spacing matches the layout.
        reply_new_pic_recycler.layoutManager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        reply_new_pic_recycler.addItemDecoration(
            GridSpacingItemDecoration(3, 8.dp2px(), false)
        )
        reply_new_pic_recycler.adapter = adapter

        reply_new_content.scrollFix()
        reply_new_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // A single-character deletion (before 1, count 0) that leaves a topic span ending
            // exactly at the deletion point, with its text still ending in the topic name, means
            // the closing '#' was removed; the rest of the span is then deleted so the topic goes
            // as a unit. Example: "#abc#" spans 0..5; backspace at 4 shrinks the exclusive span to
            // 0..4, "#abc" ends with "abc", so 0..4 is deleted.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (before == 1 && count == 0) {
                    val editable = reply_new_content.text
                    val spans = editable.getSpans(0, editable.length, TextSpan::class.java)
                    spans.forEach {
                        if (editable.getSpanEnd(it) == start && editable.subSequence(editable.getSpanStart(it), editable.getSpanEnd(it)).endsWith(it.topic.name)) {
                            editable.delete(editable.getSpanStart(it), editable.getSpanEnd(it))
                            // Only one topic is removed per keystroke; the delete itself reports a
                            // multi-character change, so this branch does not run again for it.
                            return
                        }
                    }
                }
            }
        })

        interaction_new_topic_recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        interaction_new_topic_recycler.addItemDecoration(
            HorizontalSpacingItemDecoration3(
                16.dp2px(),
                8.dp2px()
            )
        )
        mTopicAdapter.bindToRecyclerView(interaction_new_topic_recycler)
        // Tapping a hot topic inserts it exactly as a TopicEvent from the topic picker would.
        mTopicAdapter.setOnItemClickListener { _, _, position ->
            addTopic(TopicEvent(mTopicList[position].id, mTopicList[position].name))
        }

        // The author center entry shows only when the cached SwitchInfo has creatorSwitch 1; a
        // missing cache entry hides it.
        interaction_new_author_center.visibility =
            if ((DataHelper.getDeviceData(activity, "SP_SwitchInfo") as SwitchInfo?)?.creatorSwitch == 1) View.VISIBLE else View.GONE
        // The result comes back through updateTopic.
        mPresenter?.hotTopic()
        initUI()
    }

    /**
     * Loads the edited post into the views, reusing the subscriber methods so restored items look
     * the same as newly picked ones.
     */
    private fun initUI() {
        reply_new_title.setText(interactionInfo.title ?: "")
        // Topic names and the comma-split ids are paired by position, and zip stops at the shorter
        // list. Example: names [a, b] with topicId "1,2" gives Topic("1","a") and Topic("2","b").
        val content = content(
            interactionInfo.content ?: "",
            interactionInfo.topicId,
            interactionInfo.topicList?.let { names -> names.zip(interactionInfo.topicId.orEmpty().split(",")) { n, id -> Topic(id, n) }.toMutableList() }
        )
        reply_new_content.setText(content)

        // Stored picture addresses become remote LocalMedia items; at publish, isHasHttp sees them
        // as remote, so they get no serviceName and their address is sent back unchanged.
        interactionInfo.picUrls?.let {
            adapter.data.addAll(it.map { url ->
                LocalMedia.generateHttpAsLocalMedia(url.removeSuffix())
            })
            adapter.notifyDataSetChanged()
        }

        // Type 1 entries fill the product slot and all other types fill the proto slot, with name
        // defaulting to "" and price to "-"; a later entry of the same kind replaces an earlier
        // one.
        interactionInfo.relationObjList?.map {
            if (it.type == 1) {
                productPickEvent(
                    ProtoInfoSmall(
                        it.id,
                        it.coverPic,
                        it.name ?: "",
                        it.price ?: "-",
                        it.collNum ?: 0
                    )
                )
            } else {
                protoPickEvent(
                    ProtoInfoSmall(
                        it.id,
                        it.coverPic,
                        it.name ?: "",
                        it.price ?: "-",
                        it.collNum ?: 0
                    )
                )
            }
        }

        // Only the vote title and option count are restored, with an empty option map. Since
        // interactionInfo.vote is non-null, the vote buttons then refuse edits and send does not
        // submit a vote again.
        interactionInfo.vote?.let {
            voteEvent(
                InteractionVoteDialog.VoteInfo(
                    it.name ?: "",
                    mutableMapOf(),
                    it.optionList.size
                )
            )
        }

        // The album is restored only for a non-empty collectId, and collectName must then be
        // non-null for the !! to pass.
        interactionInfo.collectId?.let {
            if (it.isNotEmpty()) {
                albumCreate(Topic(it, interactionInfo.collectName!!))
            }
        }
    }

    /**
     * 视图的点击事件
     *
     * @param view
     */
    fun onClick(view: View) {
        // The logged-in user comes from the app component's cache; null means not logged in. Only
        // the album, product and publish actions check it here.
        val userInfo: UserInfo? = (ArmsUtils.obtainAppComponentFromContext(activity).extras()
            .get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?)
        when (view.id) {
            R.id.interaction_new_author_center -> {
                ARouter.getInstance()
                    .build("/PAGE/author/home")
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.interaction_new_btn_ai -> {
                ARouter.getInstance()
                    .build("/PAGE/lab/center")
                    .withBoolean("KEY_BOOLEAN", true)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.interaction_new_btn_album -> {
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }
                // The current album is passed so the dialog can show the present choice.
                mPresenter?.showAlbumDialog(supportFragmentManager, albumInfo)
            }
            R.id.interaction_new_btn_media -> {
                // Opens the picker through the listener set in initData, so its results follow the
                // same video and image handling.
                adapter.itemClickListener.openPicture()
            }
            R.id.interaction_new_btn_product, R.id.interaction_new_product_select -> {
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }
                DynamicProductDialog.newInstance().show(supportFragmentManager, "Dynamic_Product")
            }
            R.id.interaction_new_btn_proto, R.id.interaction_new_proto_select -> {
                ARouter.getInstance().build("/PAGE/dynamic/new/proto").navigation()
            }
            R.id.interaction_new_btn_topic -> {
                ARouter.getInstance().build("/PAGE/dynamic/new/topic").navigation()
            }
            R.id.interaction_new_btn_vote, R.id.interaction_new_vote_select -> {
                // A vote can be added or edited only on a post that had none; mVoteInfo prefills
                // the dialog with what was chosen earlier.
                if (interactionInfo.vote == null) {
                    InteractionVoteDialog.newInstance(mVoteInfo)
                        .show(supportFragmentManager, "Dynamic_Vote")
                } else {
                    R.string.vote_edit_disable.showToast()
                }
            }
            R.id.interaction_new_video_delete -> {  //删除视频
                // Clearing both fields lets the publish check pass and makes publish queue the
                // grid items instead of the video cover.
                videoServiceName = null
                mVideoLocalMedia = null
                OssVideo.cancel()
                reply_new_video_layout.visibility = View.GONE
                reply_new_pic_recycler.visibility = View.VISIBLE
            }
            R.id.interaction_new_video_edit -> {   //编辑视频
                mVideoLocalMedia?.let {
                    ARouter.getInstance().build("/PAGE/dynamic/new/Video/Snapshot")
                        .withParcelable("KEY_OBJECT", it)
                        .navigation(activity, 0x4775)
                }
            }
            R.id.interaction_new_video_cover -> {   //预览视频
                mVideoLocalMedia?.let {
                    val option = PictureSelector.create(activity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                    option.startActivityPreview(0, false, arrayListOf(it))
                }
            }
            R.id.interaction_new_vote_delete -> {
                if (interactionInfo.vote == null) {
                    mVoteInfo = null
                    interaction_new_vote_layout.visibility = View.GONE
                } else {
                    R.string.vote_edit_disable.showToast()
                }
            }
            R.id.interaction_new_product_delete -> {
                mAgentProduct = null
                interaction_new_product_layout.visibility = View.GONE
            }
            R.id.interaction_new_proto_delete -> {
                mProtoInfo = null
                interaction_new_proto_layout.visibility = View.GONE
            }
            R.id.interaction_new_publish -> {
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }

                // videoServiceName is set only by onPublishComplete on success. While the video
                // upload runs, publishing is refused here.
                if (mVideoLocalMedia != null && videoServiceName == null) {
                    showMessage(getString(R.string.uploading_video))
                    return
                }

                // 文本
                val content = reply_new_content.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(content)) {
                    showMessage(getString(R.string.dynamic_content_not_been_added))
                    return
                }

                // The 600-byte limit equals 300 UTF-16 code units, so 301 ordinary characters give
                // 602 bytes and are refused; characters outside the Basic Multilingual Plane count
                // twice.
                val contentData = content.toByteArray(Charsets.UTF_16LE)
                //  UTF-16是两个字节为一个字符
                if (contentData.size > 600) {
                    showMessage(getString(R.string.max_300_word))
                    return
                }

                // 处理图片视频上传
                picUpLoadBeans.clear()
                // With a video, only its cover image is queued, as an image (TYPE_IMAGE), so
                // imageUrl later yields the cover as the snapshot. The video itself is uploaded
                // separately through OssVideo.
                mVideoLocalMedia?.let {
                    // The cover path is the one that onActivityResult stored in compressPath. A
                    // bean whose file is missing is still queued, with its fields left at their
                    // defaults.
                    val file = PrivacyFile(it.compressPath)
                    val bean = PicUpLoadBean().apply {
                        if (file.exists() && file.isFile) {
                            picPath = file.absolutePath
                            serviceName = "image/dynamic" + file.name
                            // the video cover is uploaded as an image
                            mediaType = PictureConfig.TYPE_IMAGE
                        }
                    }
                    picUpLoadBeans.add(bean)
                    OssService.startService(activity, picUpLoadBeans) //开启上传服务
                } ?: apply {
                    picUpLoadBeans.clear()
                    adapter.data.forEach {
                        val bean = PicUpLoadBean()
                        val mimeType = PictureMimeType.getMimeType(it.mimeType)
                        bean.picPath = it.availablePath
                        if (!PictureMimeType.isHasHttp(bean.picPath)) {
                            bean.serviceName =
                                it.webDirs(if (mimeType == PictureConfig.TYPE_VIDEO) "video/dynamic" else "image/dynamic")
                        }
                        bean.mediaType = mimeType
                        bean.height = it.height
                        bean.width = it.width
                        picUpLoadBeans.add(bean)
                    }
                    OssService.startService(activity, picUpLoadBeans) //开启上传服务
                }

                // 展示上传动画
                if (progressDialog == null) {
                    progressDialog = MyProgressDialog.newInstance()
                }
                if (!progressDialog!!.isAdded && !progressDialog!!.isVisible && !progressDialog!!.isRemoving) {
                    progressDialog!!.show(supportFragmentManager, "Dialog_Progress")
                }

            }
        }

    }

    /**
     * Handles the snapshot screen's result: KEY_OBJECT is the video and KEY_URL the cover image
     * path. The cover is shown in place of the grid, and the upload starts under video/dynamic/
     * plus the file name. Example: an available path ending in /a.mp4 uploads as
     * video/dynamic/a.mp4.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 0x4775) {
            if (data == null) return

            val item = data.getParcelableExtra<LocalMedia>("KEY_OBJECT")
            mVideoLocalMedia = item
            mVideoLocalMedia?.let {
                it.compressPath = data.getStringExtra("KEY_URL")
                GlideArms.with(activity)
                    .load(it.compressPath)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(109.dp2px())
                    .centerCrop()
                    .into(reply_new_pic)
                reply_new_pic_recycler.visibility = View.GONE
                reply_new_video_layout.visibility = View.VISIBLE

                val videoUrl = it.availablePath
                // Reset before the upload starts, so publishing waits for onPublishComplete.
                videoServiceName = null //开始上传

                OssVideo.startUpload(applicationContext, "video/dynamic/" + videoUrl.substringAfterLast("/"), videoUrl, this)
            }

        }
    }

    /**
     * Receives the vote dialog's result and is also called from initUI; it shows the title and the
     * number of options.
     */
    @Subscriber
    fun voteEvent(voteInfo: InteractionVoteDialog.VoteInfo) {
        mVoteInfo = voteInfo
        interaction_new_vote_layout.visibility = View.VISIBLE
        interaction_new_vote_title.text = "${getString(R.string.vote)}：${voteInfo.title}"
        interaction_new_vote_count.text = getString(R.string.options_count, voteInfo.optionCount)
    }

    /**
     * Untagged subscriber for ProtoInfoSmall, also called by initUI for type 1 relations; it fills
     * the product card with a rounded cover, the price with trailing zeros removed and the like
     * count.
     */
    @Subscriber
    fun productPickEvent(product: ProtoInfoSmall) {
        mAgentProduct = product
        interaction_new_product_layout.visibility = View.VISIBLE
        GlideArms.with(activity)
            .load(product.avatar)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(8.dp2px())))
            .into(interaction_new_product_avatar)
        interaction_new_product_name.text = product.name
        interaction_new_product_price.text = "¥${product.price.removeZero()}"
        interaction_new_product_like.text =
            " · ${getString(R.string.like_people, product.collNum)}"
    }

    /**
     * Only events tagged TAG_InteractionNewProto reach this method, which keeps proto picks apart
     * from product picks of the same type.
     */
    @Subscriber(tag = "TAG_InteractionNewProto")
    fun protoPickEvent(proto: ProtoInfoSmall) {
        mProtoInfo = proto
        interaction_new_proto_layout.visibility = View.VISIBLE
        GlideArms.with(activity)
            .load(proto.avatar)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(8.dp2px())))
            .into(interaction_new_proto_avatar)
        interaction_new_proto_name.text = proto.name
        interaction_new_proto_price.text = "¥${proto.price.removeZero()}"
        interaction_new_proto_like.text =
            " · ${getString(R.string.like_people, proto.collNum)}"
    }

    /**
     * Runs only while this activity is on top, so upload events meant for other screens are
     * ignored. The dialog is dismissed and dropped so the next publish makes a new one, and
     * success moves on to send.
     */
    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent) {
        if (AppManager.getAppManager().topActivity != activity) return
        if (progressDialog != null) {
            if (progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
        if (event.isSuccess) {
            send()
        } else {
            showMessage(event.errorMsg)
        }
    }

    /**
     * A create request from the album dialog opens the create-album dialog.
     */
    @Subscriber(tag = "AlbumCreate")
    fun albumCreate(event: String) {
        DynamicAlbumCreateDialog.newInstance().show(supportFragmentManager, "Dynamic_Product")
    }

    /**
     * An album with an empty id clears the choice; the button's text, color and icon then switch
     * between the empty and chosen looks.
     */
    @Subscriber(tag = "AlbumSelected")
    fun albumCreate(event: Topic) {
        albumInfo = if (event.id.isEmpty()) null else event
        interaction_new_btn_album.text = albumInfo?.name ?: getString(R.string.add_album)
        interaction_new_btn_album.setTextColor(resources.getColor(if (albumInfo == null) R.color.custom_black else R.color.custom_red))
        interaction_new_btn_album.setCompoundDrawablesWithIntrinsicBounds(
            null,
            resources.getDrawable(if (albumInfo == null) R.mipmap.ic_heji_black_22 else R.mipmap.ic_heji_red), null, null
        )
    }

    /**
     * Appends the topic as "#name#" with one span over the whole text, hashes included. The
     * exclusive flags keep text typed right next to it outside the span, and the cursor moves to
     * the end.
     */
    @Subscriber
    fun addTopic(event: TopicEvent) {
        val span = SpannableString("#${event.name}#")
        span.setSpan(TextSpan(event), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        reply_new_content.text.append(span)
        reply_new_content.setSelection(reply_new_content.text.length)
    }

    /**
     * Marks a topic in the content and carries its TopicEvent so send can recover the id; it only
     * recolors the text and removes the underline, leaving text measurement unchanged.
     */
    class TextSpan(val topic: TopicEvent) : MetricAffectingSpan() {
        override fun updateMeasureState(textPaint: TextPaint) {}
        override fun updateDrawState(tp: TextPaint) {
            tp.color = Color.parseColor("#507DAF")
            tp.isUnderlineText = false
        }
    }

    /**
     * Turns stored content, where each topic is the marker σÞ, into display text with "#name#"
     * spans. With no ids or no topics, the content is returned without spans.
     */
    fun content(content: String, topicId: String?, topicList: MutableList<Topic>?): SpannableString {
        var mDraft = content
        var result = SpannableString(mDraft)
        if (topicId.isNullOrEmpty() || topicList.isNullOrEmpty()) {
            return result
        }

        // Several ids are matched in order: each id takes the next remaining marker, records its
        // index in the draft updated so far, and replaces it with "#name#". Example: "xσÞyσÞ" with
        // ids "1,2" and names a, b gives indexes 1 and 5 and the text "x#a#y#b#", with spans at
        // 1..4 and 5..8.
        if (topicId.contains(",")) {
            var index = -1            //多个话题
            val indexArr = ArrayList<Int>()
            topicId.split(",").forEach { id ->
                indexArr.add(mDraft.indexOf("σÞ"))
                index = mDraft.indexOf("σÞ")
                if (index != -1) {
                    val topic = topicList.find { it.id == id }
                    if (topic != null) {
                        mDraft = mDraft.replaceFirst("σÞ", "#${topic.name}#")
                    }
                }
            }
            Timber.i(mDraft)
            result = SpannableString(mDraft)
            // The spans are added only after all replacements, because each recorded index refers
            // to the text with every earlier topic already expanded.
            topicId.split(",").forEachIndexed { index, id ->
                if (indexArr[index] != -1) {
                    val topic = topicList.find { it.id == id }
                    if (topic != null) {
                        result.setSpan(
                            TextSpan(TopicEvent(topic.id, topic.name)),
                            indexArr[index],
                            indexArr[index] + "#${topic.name}#".length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        } else { //单个话题
            // With one id, every marker is replaced by that topic's text, but only the first one
            // gets a span.
            val index = result.indexOf("σÞ")
            if (index == -1) {
                return result
            }
            val find = topicList.find { it.id == topicId }
            find?.let {
                result = SpannableString(mDraft.replace("σÞ", "#${it.name}#"))
                result.setSpan(
                    TextSpan(TopicEvent(it.id, it.name)),
                    index,
                    index + "#${it.name}#".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        return result
    }

    /**
     * Adds an AI drawing from the lab screen: the lab activity is closed, the image is added to
     * the grid as a remote item, and the AI drawing topic is appended unless its "#name#" text is
     * already in the content.
     */
    @Subscriber
    fun addAIDraw(aiDraw: LabAiDrawResult) {
        AppManager.getAppManager().killActivity(LabCenterActivity::class.java)
        adapter.data.add(LocalMedia.generateHttpAsLocalMedia(aiDraw.imgUrl))
        adapter.notifyDataSetChanged()
        if (!reply_new_content.text.toString()
                .contains("#" + getString(R.string.ai_draw) + "#")
        ) {
            addTopic(TopicEvent("1634052285745799999", getString(R.string.ai_draw)))
        }
    }


    /**
     * Called after the media upload finishes; the work is posted to the main thread because it
     * reads the views.
     */
    private fun send() {
        runOnUiThread {
            val map = HashMap<String, String>()
            val topicList = StringBuilder()
            val text = reply_new_content.text
            var replyContent = text.toString()
            val length = text.length
            val spans = text.getSpans(0, length, TextSpan::class.java)

            // Topic ids are joined in the order getSpans returns the spans, with the trailing
            // comma cut later. Example: ids 5 and 7 give "5,7,", which is sent as "5,7".
            spans.forEach {
                topicList.append(it.topic.id).append(",")
            }
            // Each topic span is swapped for its marker from the last span to the first, so the
            // span offsets read from the editable stay valid for the spans still to be replaced.
            spans.sortedByDescending { text.getSpanStart(it) }.forEach {
                val spanStart = text.getSpanStart(it)
                val spanEnd = text.getSpanEnd(it)
                replyContent = replyContent.replaceRange(spanStart, spanEnd, "σ${it.topic.name}Þ")
            }

            // Each σnameÞ is then reduced to the bare σÞ marker, which is the form content() reads
            // back. Example: "hi #cat# x" becomes "hi σcatÞ x" and then "hi σÞ x".
            spans.forEach {
                replyContent = replyContent.replace("σ${it.topic.name}Þ", "σÞ")
            }

            // The post id must be present, or the !! fails before anything is sent.
            map["id"] = interactionInfo.id!!
            map["content"] = replyContent
            if (topicList.isNotEmpty()) {
                map["topicId"] = topicList.toString().substring(0, topicList.length - 1)
            }
            // With a video, imageUrl holds only the cover, sent as videoSnapshot, and videoUrl is
            // added in the worker thread with the cover's size. Without a video, the grid's images
            // and videos go as imgUrl and videoUrl; if nothing was queued, neither is sent.
            val video = videoServiceName
            val cover = imageUrl
            video?.let {
                map["videoSnapshot"] = cover
            } ?: if (picUpLoadBeans.size > 0) {
                map["imgUrl"] = imageUrl
                map["videoUrl"] = videoUrl
            } else Unit

            // A vote is sent only when the post had none. Options are read from keys 1 to
            // optionCount, and missing keys are skipped. Example: count 3 with {1: "A", 3: "C"}
            // sends ["A","C"] as JSON.
            if (interactionInfo.vote == null && mVoteInfo != null) {
                map["voteTitle"] = mVoteInfo!!.title
                val options = ArrayList<String>()
                (1..mVoteInfo!!.optionCount).forEach { index ->
                    mVoteInfo!!.option[index]?.let { options.add(it) }
                }
                map["voteOption"] = gson.toJson(options)
            }

            if (mAgentProduct != null) {
                map["relationProIds"] = mAgentProduct!!.id
            }

            if (mProtoInfo != null) {
                map["relationProtoIds"] = mProtoInfo!!.id
            }

            val title: String = reply_new_title.text.toString()
            if (title.isNotEmpty()) {
                map["title"] = title
            }

            // An album is sent only when one is chosen; clearing it just leaves collectId out.
            albumInfo?.let {
                map["collectId"] = it.id
            }

            // getImgWH opens the cover's URL, so it and the request run off the main thread.
            thread {
                video?.let {
                    val imgWH = CommonUtils.getImgWH(cover)
                    map["videoUrl"] = it + "?" + imgWH[0] + "x" + imgWH[1]
                }
                mPresenter?.replyEdit(map)
            }
        }
    }

    /**
     * Presenter callback with hot topics; the list is replaced in place because the adapter holds
     * the same instance.
     */
    override fun updateTopic(topicList: List<Topic>) {
        mTopicList.clear()
        mTopicList.addAll(topicList)
        mTopicAdapter.notifyDataSetChanged()
    }

    /**
     * Presenter callback that hides the edit button and shows the percentage, the same way
     * onPublishProgress does.
     */
    override fun updateProgress(progress: Int) {
        interaction_new_video_edit.visibility = View.GONE
        interaction_new_video_progress_layout.visibility = View.VISIBLE
        interaction_new_video_progress.setProgress(
            progress,
            progress.toString() + "%"
        )
    }

    override fun showMessage(message: String) {
        message.showToast()
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Comma-joined addresses of every queued item that is not a video. An item without a
     * serviceName is a remote one and its path is used unchanged; others get the media host
     * prefix. Example: a remote "u" and a local item named image/dynamic/b.jpg give "u," followed
     * by the prefixed name.
     */
    private val imageUrl: String
        get() {
            val sb = StringBuilder()
            for (picUpLoadBean in picUpLoadBeans) {
                if (picUpLoadBean.mediaType == PictureConfig.TYPE_VIDEO) continue
                if (TextUtils.isEmpty(picUpLoadBean.serviceName)) {
                    sb.append(picUpLoadBean.picPath)
                } else {
                    sb.append("https://media.example/" + picUpLoadBean.serviceName)
                }
                sb.append(",")
            }
            return if (sb.isEmpty()) sb.toString() else sb.substring(0, sb.length - 1)
        }

    /**
     * Comma-joined addresses of the queued videos, each with a "?widthxheight" suffix. Example:
     * serviceName video/dynamic/a.mp4, width 720 and height 1280 give the prefixed name followed
     * by "?720x1280".
     */
    private val videoUrl: String
        get() {
            val sb = StringBuilder()
            for (picUpLoadBean in picUpLoadBeans) {
                if (picUpLoadBean.mediaType != PictureConfig.TYPE_VIDEO) continue
                sb.append("https://media.example/" + picUpLoadBean.serviceName)
                sb.append("?" + picUpLoadBean.width + "x" + picUpLoadBean.height)
                sb.append(",")
            }
            return if (sb.isEmpty()) sb.toString() else sb.substring(0, sb.length - 1)
        }

    /**
     * 发表完成
     *
     * @param success 上传是否成功
     */
    override fun onPublishComplete(success: Boolean, serviceName: String) {
        // Upload callbacks may arrive off the main thread, so view changes are posted to it. A failed
        // video is dropped, so publishing is no longer held back.
        runOnUiThread {
            if (success) {
                // This full address is what send later puts under videoUrl, with the cover's size
                // appended.
                videoServiceName = "https://media.example/" + serviceName
                interaction_new_video_progress_layout.visibility = View.GONE
                interaction_new_video_edit.visibility = View.VISIBLE
            } else {
                // After a failure the grid comes back and the video is cleared, so the next
                // publish queues the grid items instead.
                mVideoLocalMedia = null
                interaction_new_video_progress_layout.visibility = View.GONE
                interaction_new_video_edit.visibility = View.VISIBLE
                reply_new_video_layout.visibility = View.GONE
                reply_new_pic_recycler.visibility = View.VISIBLE
            }
        }


    }

    /**
     * 发表进度
     *
     * @param uploadBytes 已经上传的多少
     * @param totalBytes  上传的总量
     */
    override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
        runOnUiThread {
            // Integer percentage of bytes sent; for example, 512 of 2048 bytes shows 25%.
            val percent = (uploadBytes * 100 / totalBytes).toInt()
            interaction_new_video_edit.visibility = View.GONE
            interaction_new_video_progress_layout.visibility = View.VISIBLE
            interaction_new_video_progress.setProgress(
                percent,
                percent.toString() + "%"
            )
        }
    }

}
