/*
 * Composes and publishes a post made of text with inline topic tags, an optional title, either
 * grid media or one video, and optional vote, product, proto and album attachments. Pickers and
 * dialogs report back through event-bus subscriber methods and onActivityResult, which store the
 * choice in a field and show its preview. A video starts uploading as soon as it returns from the
 * snapshot page, and its progress comes back through the upload listener methods. Publishing
 * uploads the remaining files through the storage service, waits for the TAG_Upload event, and
 * then send turns the fields into request parameters for the presenter.
 */
package com.dralania.mokeng.module.dynamic

import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.MetricAffectingSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawResult
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfoSmall
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.event.newversion.TopicEvent
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration3
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.scrollFix
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.module.dynamic.di.DaggerDynamicNewComponent
import com.dralania.mokeng.module.interaction.adapter.CircleTopicAdapter3
import com.dralania.mokeng.widget.CircleProgress2
import com.dralania.mokeng.widget.FontTextView
import com.dralania.mokeng.widget.MyProgressDialog
import com.yl.lib.privacy_replace.PrivacyFile
import java.io.File
import javax.inject.Inject
import kotlin.concurrent.thread

/**
 * params
 * @param topic 话题 KEY_PARCELABLE
 * @param aiDraw AI绘图数据 KEY_PARCELABLE
 */
class DynamicNewActivity : com.dralania.mokeng.app.base.MySupportActivity<com.dralania.mokeng.module.dynamic.di.DynamicNewPresenter>(), com.dralania.mokeng.module.dynamic.di.DynamicNewContract.View, com.dralania.mokeng.app.utils.oss.OssVideo.IVideoPublishListener {

    /**
     * Injected by the router from the KEY_PARCELABLE extra; initData appends any value to the
     * content as a topic tag.
     */
    @JvmField
    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "KEY_PARCELABLE")
    var topic: com.dralania.mokeng.app.event.newversion.TopicEvent? = null

    /**
     * Also read from KEY_PARCELABLE; a value adds its image to the grid with the draw result's id,
     * plus the ai_draw topic tag.
     */
    @JvmField
    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "KEY_PARCELABLE")
    var aiDraw: com.dralania.mokeng.app.data.entity.newversion.LabAiDrawResult? = null

    /**
     * Sent as circleId only when it is not blank.
     */
    @JvmField
    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "KEY_STRING")
    var circleId: String? = null

    /**
     * Set when the launching URI carried both topicId and topicName; leaving the screen then opens
     * the home route first.
     */
    private var fromShare = false
    @Inject
    lateinit var gson: com.google.gson.Gson

    /** 投票 */
    private var mVoteInfo: InteractionVoteDialog.VoteInfo? = null
    /** 话题 */
    private val mTopicList: MutableList<Topic> by lazy {
        // Holds the hot topics from the presenter; updateTopic refills it in place because the
        // topic adapter keeps this same list.
        ArrayList<Topic>()}
    private val mTopicAdapter by lazy {
        CircleTopicAdapter3(mTopicList) }
    /** 产品 */
    private var mAgentProduct: ProtoInfoSmall? = null
    /** 样稿 */
    private var mProtoInfo: ProtoInfoSmall? = null
    /** 好集 */
    private var albumInfo: Topic? = null
    /** 图片 */
    internal val adapter by lazy {
        // Grid list of picked media; the listener and callback classes in this package read it
        // directly, and send reads it for ids of remote entries.
        GridImageAdapter(activity)}
    /**
     * Rebuilt on every publish tap and read again by imageUrl and videoUrl in send, so it must
     * stay unchanged between starting the upload and the TAG_Upload event.
     */
    private val picUpLoadBeans: MutableList<PicUpLoadBean> by lazy {
        ArrayList<PicUpLoadBean>() }
    /** 视频 */
    private var mVideoLocalMedia: com.luck.picture.lib.entity.LocalMedia? = null
    /**
     * Null while a chosen video is still uploading; it holds the full remote address once the
     * upload succeeds, and the publish tap refuses to go on until then.
     */
    private var videoServiceName: String? = null

    //上传中对话框
    private var progressDialog: com.dralania.mokeng.widget.MyProgressDialog? = null

    /** 供选图回调跳转使用的宿主 Activity */
    internal val hostActivity: AppCompatActivity
        get() = activity

    /**
     * 复用当前 Activity 时接收新的 Intent, 带有 KEY_OTHER 时重新注入参数并添加 AI 绘图
     *
     * @param intent 携带新的参数的 Intent
     */
    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // Only intents carrying a KEY_OTHER string are taken up; any other intent leaves the
        // current draft as it is.
        if ( intent.extras != null )
            if(intent.extras?.getString("KEY_OTHER") != null) {
                // 同步 setIntent
                setIntent(intent)
                // 重新注入新 Intent 中的参数
                ARouter.getInstance().inject(this)

                // The injector reads the activity's current intent, which is why setIntent comes
                // first. The topic check keeps repeated draws from adding a second tag, but each
                // draw still adds its image.
                aiDraw?.let { aiDraw->
                    adapter.data.add(LocalMedia.generateHttpAsLocalMedia(aiDraw.imgUrl)
                        .apply { id = aiDraw.id.toLong() })
                    adapter.notifyDataSetChanged()
                    if (!findViewById<EditText>(R.id.reply_new_content).text.toString().contains("#${getString(R.string.ai_draw)}#")){
                        addTopic(TopicEvent("1634052285745799999",getString(R.string.ai_draw)))
                    }
                }
            }
    }

    override fun setupActivityComponent(appComponent: com.jess.arms.di.component.AppComponent) {
        super.setupActivityComponent(appComponent)
        // Builds this screen's component and fills the @Inject fields, such as gson, which send
        // uses.
        DaggerDynamicNewComponent.builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: android.os.Bundle?): Int {
        return R.layout.dynamic_activity_new
    }

    override fun initData(savedInstanceState: android.os.Bundle?) {
        findViewById<android.widget.LinearLayout>(R.id.header_left).setOnClickListener {
            // When no home activity is in the stack, or the screen came from a shared URI, the
            // home route is opened before this screen finishes.
            if (com.jess.arms.integration.AppManager.getAppManager().findActivity(com.dralania.mokeng.module.home.MainActivity::class.java) == null || fromShare)
                ARouter.getInstance().build("/PAGE/base/home").navigation()
            finish()
        }

        findViewById<TextView>(R.id.header_title).text = ""

        //Share
        intent.data?.apply {
            // A URI may name one topic by its query parameters; both must be non-empty, and only
            // then is fromShare set.
            val topicId = getQueryParameter("topicId")
            val topicName = getQueryParameter("topicName")
            if (!topicId.isNullOrEmpty() && !topicName.isNullOrEmpty()) {
                addTopic(TopicEvent(topicId, topicName))
                fromShare = true
            }
        }

        // Tags therefore appear in this order: the URI topic, the injected topic, then the draw
        // tag.
        topic?.let { addTopic(it) }

        // The label adapter@ lets the inner apply reach the draw result's id rather than the new
        // media's own id.
        aiDraw?.apply adapter@{
            adapter.data.add(LocalMedia.generateHttpAsLocalMedia(imgUrl)
                .apply { id = this@adapter.id.toLong() })
            if (!findViewById<EditText>(R.id.reply_new_content).text.toString().contains("#${getString(R.string.ai_draw)}#"))
                addTopic(TopicEvent("1634052285745799999",getString(R.string.ai_draw)))
        }

        // Item taps go to AddPicClickListener and picker results go to PicResultCallback, both
        // bound to this activity. SelectMimeType.ofAll lets the picker return both images and
        // videos.
        adapter.setOnItemClickListener(AddPicClickListener(this,
            activity,
            com.luck.picture.lib.config.SelectMimeType.ofAll(),
            adapter,
            PicResultCallback(this, adapter)))

        // Caps the title at 20 characters; the content length is only checked at publish time.
        findViewById<EditText>(R.id.reply_new_title).filters = arrayOf(InputFilter.LengthFilter(20))

        //配置图片编辑
        findViewById<RecyclerView>(R.id.reply_new_pic_recycler).layoutManager = FullyGridLayoutManager(
            activity, 3,
            GridLayoutManager.VERTICAL, false)
        // Three columns, matching the span count of the layout manager above.
        findViewById<RecyclerView>(R.id.reply_new_pic_recycler).addItemDecoration(
            GridSpacingItemDecoration(3, dp2px(8), false))
        findViewById<RecyclerView>(R.id.reply_new_pic_recycler).adapter = adapter
        findViewById<EditText>(R.id.reply_new_content).scrollFix()
        // The watcher deletes a whole topic tag on backspace.
        findViewById<EditText>(R.id.reply_new_content).addTextChangedListener(ContentTextWatcher(this))

        //配置话题
        findViewById<RecyclerView>(R.id.interaction_new_topic_recycler).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.interaction_new_topic_recycler).addItemDecoration(
            HorizontalSpacingItemDecoration3(dp2px(16), dp2px(8)))
        mTopicAdapter.bindToRecyclerView(findViewById(R.id.interaction_new_topic_recycler))
        // Tapping a hot topic appends its tag every time; unlike the draw tag, no check for an
        // existing tag is made here.
        mTopicAdapter.setOnItemClickListener { _, _, position ->
            addTopic(TopicEvent(mTopicList[position].id,
                mTopicList[position].name))
        }

        // The author-center entry is shown only when the saved SwitchInfo has creatorSwitch equal
        // to 1; a missing record hides it.
        findViewById<TextView>(R.id.interaction_new_author_center).visibility =
            if ((DataHelper.getDeviceData(activity, "SP_SwitchInfo") as SwitchInfo?)?.creatorSwitch == 1)
                View.VISIBLE
            else
                View.GONE

        // The presenter answers through updateTopic.
        mPresenter?.hotTopic()
    }

    override fun onBackPressed() {
        // Same rule as the header back button: the home route is opened first when no home
        // activity exists or the screen came from a share.
        if (com.jess.arms.integration.AppManager.getAppManager().findActivity(com.dralania.mokeng.module.home.MainActivity::class.java) == null
            || fromShare)
            ARouter.getInstance().build("/PAGE/base/home").navigation()
        super.onBackPressed()
    }

    fun onClick(v: View) {
        val appComponent: AppComponent = ArmsUtils.obtainAppComponentFromContext(activity)
        // A missing cached UserInfo means no login; product, album and publish send the user to
        // login in that case.
        val userInfo = appComponent.extras()[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
        when (v.id) {
            //选择投票
            R.id.interaction_new_btn_vote, R.id.interaction_new_btn_vote_text -> {
                // The current vote, or null, is handed to the dialog; a confirmed vote comes back
                // through voteEvent.
                InteractionVoteDialog.newInstance(mVoteInfo)
                    .show(supportFragmentManager, "Dynamic_Vote")
            }

            //删除投票
            R.id.interaction_new_vote_delete -> {
                mVoteInfo = null
                findViewById<android.view.View>(R.id.interaction_new_vote_layout).visibility = android.view.View.GONE
            }

            //选择商品
            R.id.interaction_new_btn_product, R.id.interaction_new_btn_product_text -> {
                if (userInfo != null)
                    DynamicProductDialog.newInstance()
                        .show(supportFragmentManager, "Dynamic_Product")
                else LoginNavigationCallbackImpl.login()
            }

            //删除商品
            R.id.interaction_new_product_delete -> {
                mAgentProduct = null
                findViewById<android.view.View>(R.id.interaction_new_product_layout).visibility = android.view.View.GONE
            }
            //选择样稿
            R.id.interaction_new_btn_proto, R.id.interaction_new_btn_proto_text -> {
                // protoPickEvent listens under the TAG_InteractionNewProto tag for the picked
                // proto.
                ARouter.getInstance().build("/PAGE/dynamic/new/proto").navigation()
            }
            //删除样稿
            R.id.interaction_new_proto_delete -> {
                mProtoInfo = null
                findViewById<android.view.View>(R.id.interaction_new_proto_layout).visibility = android.view.View.GONE
            }
            //好集
            R.id.interaction_new_btn_album -> {
                if (userInfo != null)
                    // Album selection and creation requests arrive through the two albumCreate
                    // subscribers.
                    mPresenter?.showAlbumDialog(supportFragmentManager)
                else LoginNavigationCallbackImpl.login()
            }
            //添加图片
            R.id.interaction_new_btn_media-> {
                // The grid's click listener is the AddPicClickListener set in initData.
                adapter.itemClickListener.openPicture()
            }
            //话题选择页面
            R.id.interaction_new_btn_topic->{
                ARouter.getInstance().build("/PAGE/dynamic/new/topic").navigation()
            }
            //AI
            R.id.interaction_new_btn_ai->{
                ARouter.getInstance().build("/PAGE/lab/center")
                    .withBoolean("KEY_BOOLEAN",true)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }

            R.id.interaction_new_author_center -> {
                ARouter.getInstance().build("/PAGE/author/home").navigation(activity,
                    LoginNavigationCallbackImpl()
                )
            }

            //发送
            R.id.interaction_new_publish -> {

                // Checks run in this order: login, pending video upload, empty content, then
                // length. Each failure returns before anything is uploaded.
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }

                //视频还在上传中
                if (mVideoLocalMedia != null && videoServiceName == null) {
                    showMessage(getString(R.string.uploading_video))
                    return
                }

                //验证内容
                val content = findViewById<EditText>(R.id.reply_new_content).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(content)) {
                    showMessage(getString(R.string.dynamic_content_not_been_added))
                    return
                }
                // Two bytes per BMP character (no byte-order mark), so 600 bytes lets through 300
                // such characters. Characters outside the BMP cost 4 bytes each.
                if (content.toByteArray(Charsets.UTF_16LE).size > 600) {
                    showMessage(getString(R.string.max_300_word))
                    return
                }

                // A video post uploads only the snapshot, as an image bean. The video itself was
                // uploaded earlier, and grid media are not sent.
                picUpLoadBeans.clear()
                if (mVideoLocalMedia != null) {
                    val bean = PicUpLoadBean()
                    // compressPath holds the snapshot path returned under KEY_URL. It is uploaded
                    // as an image and later sent as videoSnapshot.
                    val file: File = PrivacyFile(mVideoLocalMedia!!.compressPath)
                    if (file.exists() && file.isFile) {
                        bean.picPath = file.absolutePath
                        bean.serviceName = "image/dynamic" + file.name
                        bean.mediaType = PictureConfig.TYPE_IMAGE
                    }
                    picUpLoadBeans.add(bean)
                    com.dralania.mokeng.app.utils.oss.OssService.startService(
                        activity, picUpLoadBeans
                    )
                } else {
                    // Grid entries whose path is already remote get no serviceName, so imageUrl
                    // sends their path unchanged. Local files get a storage key under the video or
                    // image directory.
                    picUpLoadBeans.clear()
                    for (media in adapter.data) {
                        val bean = PicUpLoadBean()
                        val mimeType = PictureMimeType.getMimeType(media.mimeType)
                        bean.picPath = media.availablePath
                        if (!PictureMimeType.isHasHttp(bean.picPath))
                            bean.serviceName = webDirs(media, if (mimeType == PictureConfig.TYPE_VIDEO) "video/dynamic" else "image/dynamic")
                        bean.mediaType = mimeType
                        bean.height = media.height
                        bean.width = media.width
                        picUpLoadBeans.add(bean)
                    }
                    com.dralania.mokeng.app.utils.oss.OssService.startService(
                        activity, picUpLoadBeans
                    )
                }
                if (progressDialog == null)
                    progressDialog = MyProgressDialog.newInstance()

                // The dialog is shown only when it is not already added, visible or being removed,
                // so a second tap while uploading does not add the same fragment twice.
                if (!progressDialog!!.isAdded && !progressDialog!!.isVisible && !progressDialog!!.isRemoving)
                    progressDialog!!.show(supportFragmentManager, "Dialog_Progress")
            }

            //播放视频
            R.id.reply_new_video->{
                // The preview opens on a one-item list holding just the video.
                mVideoLocalMedia?.let {
                    PictureSelector.create(activity).openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine()).startActivityPreview(0,false, arrayListOf(it))
                }
            }
            //编辑视频
            R.id.interaction_new_video_edit->{
                // Reopens the snapshot page with the same request code, so its result replaces the
                // video and restarts the upload.
                mVideoLocalMedia?.let {
                    ARouter.getInstance().build("/PAGE/dynamic/new/Video/Snapshot")
                        .withParcelable("KEY_OBJECT",it).navigation(activity, 18293)
                }
            }
            //删除视频
            R.id.interaction_new_video_delete->{
                // Clearing both fields and cancelling the running upload lets publishing go ahead
                // with the grid again.
                videoServiceName = null
                mVideoLocalMedia = null
                com.dralania.mokeng.app.utils.oss.OssVideo.cancel()

                findViewById<android.view.View>(R.id.reply_new_video_layout).visibility = android.view.View.GONE
                findViewById<android.view.View>(R.id.reply_new_pic_recycler).visibility = android.view.View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful returns from the snapshot page are handled; a cancelled page keeps the
        // previous video state.
        if (resultCode == RESULT_OK)
            when (requestCode) {
                18293 -> data?.let { result ->
                    mVideoLocalMedia = result.getParcelableExtra("KEY_OBJECT")
                    // The returned media replaces any earlier video. KEY_URL, the snapshot path,
                    // is kept in compressPath, where the publish tap reads it.
                    mVideoLocalMedia?.apply {
                        compressPath = result.getStringExtra("KEY_URL")

                        GlideArms.with(activity).load(compressPath)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(dp2px(109))
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.reply_new_pic))
                        findViewById<android.view.View>(R.id.reply_new_pic_recycler).visibility = android.view.View.GONE
                        findViewById<android.view.View>(R.id.reply_new_video_layout).visibility = android.view.View.VISIBLE

                        // The upload key keeps only the file name: for example, a path ending in
                        // /clip.mp4 gives video/dynamic/clip.mp4. videoServiceName is reset first
                        // so publishing waits for this upload.
                        val imgUrl = availablePath
                        videoServiceName = null
                        com.dralania.mokeng.app.utils.oss.OssVideo.startUpload(
                            applicationContext,
                            "video/dynamic/" + imgUrl.substringAfterLast("/"),
                            imgUrl,
                            this@DynamicNewActivity)
                    }
                }
            }
    }

    /*****************************************************************************************/
    /** 投票 ********************************************************************************/
    @org.simple.eventbus.Subscriber
    fun voteEvent(event: InteractionVoteDialog.VoteInfo) {
        // Replaces any earlier vote; send later reads the title and options from it.
        mVoteInfo = event
        findViewById<android.view.View>(R.id.interaction_new_vote_layout).visibility = android.view.View.VISIBLE
        findViewById<TextView>(R.id.interaction_new_vote_title).text = "${getString(R.string.vote)}：${event.title}"
        findViewById<TextView>(R.id.interaction_new_vote_count).text = getString(R.string.options_count, event.optionCount)
    }

    /** 产品 ********************************************************************************/
    @org.simple.eventbus.Subscriber
    fun productPickEvent(event: ProtoInfoSmall) {
        // Only the product id is sent, as relationProIds; the other fields fill the preview.
        mAgentProduct = event

        findViewById<android.view.View>(R.id.interaction_new_product_layout).visibility = android.view.View.VISIBLE
        GlideArms.with(activity)
            .load(event.avatar)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(8))))
            .into(findViewById<ImageView>(R.id.interaction_new_product_avatar))
        findViewById<TextView>(R.id.interaction_new_product_name).text = event.name
        findViewById<FontTextView>(R.id.interaction_new_product_price).text = "${getString(R.string.price_unit)}${removeZero(event.price.toString())}"
        findViewById<TextView>(R.id.interaction_new_product_like).text = " · ${getString(R.string.like_people, event.collNum)}"
    }
    /** 样稿 ********************************************************************************/
    @org.simple.eventbus.Subscriber(tag = "TAG_InteractionNewProto")
    fun protoPickEvent(event: ProtoInfoSmall) {
        // Likewise, only the id is sent, as relationProtoIds.
        mProtoInfo = event

        findViewById<android.view.View>(R.id.interaction_new_proto_layout).visibility = android.view.View.VISIBLE
        GlideArms.with(activity)
            .load(event.avatar)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(8))))
            .into(findViewById<ImageView>(R.id.interaction_new_proto_avatar))
        findViewById<TextView>(R.id.interaction_new_proto_name).text = event.name
        findViewById<FontTextView>(R.id.interaction_new_proto_price).text = "${getString(R.string.price_unit)}${removeZero(event.price)}"
        findViewById<TextView>(R.id.interaction_new_proto_like).text = " · ${getString(R.string.like_people, event.collNum)}"
    }

    /*****************************************************************************************/
    /** OSS ********************************************************************************/
    @org.simple.eventbus.Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: com.dralania.mokeng.app.event.UploadEvent) {
        // Only the foreground screen reacts, so a TAG_Upload event that arrives while another
        // screen is on top is ignored here.
        if (com.jess.arms.integration.AppManager.getAppManager().topActivity != activity) return
        // The reference is dropped even when the dialog was not showing, so the next publish
        // creates a new one.
        if (progressDialog != null) {
            if (progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing)
                progressDialog!!.dismiss()
            progressDialog = null
        }
        // A successful upload goes straight to send; on failure the message is shown and the draft
        // stays for another try.
        if (event.isSuccess)
            send()
        else showMessage(event.errorMsg)
    }
    /*****************************************************************************************/
    /** 好集 *********************************************************************************/
    @org.simple.eventbus.Subscriber(tag = "AlbumCreate")
    fun albumCreate(event: String) {
        // Opens the album creation dialog; the String payload is not read.
        DynamicAlbumCreateDialog.newInstance().show(supportFragmentManager, "Dynamic_Product")
    }

    @org.simple.eventbus.Subscriber(tag = "AlbumSelected")
    fun albumCreate(event: Topic) {
        // An album with an empty id clears the selection; the button's text, colour and icon then
        // show either the chosen album or the default add state.
        albumInfo = if (event.id.isNotEmpty()) event else null
        findViewById<TextView>(R.id.interaction_new_btn_album).text = albumInfo?.name ?: getString(R.string.add_album)
        findViewById<TextView>(R.id.interaction_new_btn_album).setTextColor(resources.getColor(if (albumInfo == null) R.color.custom_black else R.color.custom_red))
        findViewById<TextView>(R.id.interaction_new_btn_album)
            .setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(if (albumInfo == null) R.mipmap.ic_heji_black_22 else R.mipmap.ic_heji_red), null, null)
    }

    /** 富文本 ******************************************************************************/
    @org.simple.eventbus.Subscriber
    fun addTopic(event: TopicEvent) {
        // The span covers both # marks and the name, so ContentTextWatcher and send can find the
        // whole tag. Because it is exclusive on both sides, text typed right next to the tag stays
        // outside the span.
        findViewById<EditText>(R.id.reply_new_content).text.append(SpannableString("#${event.name}#").apply {
            setSpan(TextSpan(event),0,this.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        // Moves the cursor to the end so typing continues after the new tag.
        findViewById<EditText>(R.id.reply_new_content).setSelection(findViewById<EditText>(R.id.reply_new_content).text.length)
    }

    @org.simple.eventbus.Subscriber
    fun addAIDraw(event: LabAiDrawResult) {
        // Same steps as the draw handling in onNewIntent; the id set here is what send later
        // reports in aiPaintId.
        adapter.data.add(LocalMedia.generateHttpAsLocalMedia(event.imgUrl)
            .apply { id = event.id.toLong() })

        adapter.notifyDataSetChanged()
        if (!findViewById<EditText>(R.id.reply_new_content).text.toString().contains("#${getString(R.string.ai_draw)}#"))
            addTopic(TopicEvent("1634052285745799999",getString(R.string.ai_draw)))
    }
    /*****************************************************************************************/
    /** 话题 ********************************************************************************/
    override fun updateTopic(topicList: MutableList<Topic>) {
        // Refilled in place because the adapter holds mTopicList itself.
        mTopicList.clear()
        mTopicList.addAll(topicList)
        mTopicAdapter.notifyDataSetChanged()
    }

    /** 数据发送 ****************************************************************************/
    private fun send() {
        // Reads the EditText and other views, so the work runs on the UI thread; the network part
        // moves off it again below.
        runOnUiThread {
            val params: MutableMap<String, Any> = HashMap()
            val stringBuilder = StringBuilder()
            var content = findViewById<EditText>(R.id.reply_new_content).text.toString()
            val spannableString = findViewById<EditText>(R.id.reply_new_content).text
            val textSpans = spannableString.getSpans(0, spannableString.length, TextSpan::class.java)

            // Each tag "#name#" is first rewritten as "σnameÞ", which has the same length, so the
            // offsets of later spans stay valid; each is then shortened to "σÞ". With one span,
            // "hi #cat# ok" becomes "hi σcatÞ ok", then "hi σÞ ok", and topicId gets that topic's
            // id.
            for (span in textSpans) {
                val spanStart = spannableString.getSpanStart(span)
                val spanEnd = spannableString.getSpanEnd(span)
                content = content.replaceRange(spanStart, spanEnd, "σ${span.topic.name}Þ")
                stringBuilder.append(span.topic.id).append(",")
            }
            for (index in textSpans.indices)
                content = content.replace("σ${textSpans[index].topic.name}Þ", "σÞ")
            params["content"] = content

            //话题
            if (stringBuilder.isNotEmpty()) {
                // Drops the trailing comma, so "12,34," becomes "12,34".
                params["topicId"] = stringBuilder.toString().substring(0, stringBuilder.length - 1)
            }
            // With a video, the only bean is the snapshot, so imageUrl yields the cover, and
            // videoUrl is added later with its size. Without a video, grid media send imgUrl and
            // videoUrl, either of which may be an empty string.
            val video = videoServiceName
            val cover = imageUrl
            if (video != null){
                params["videoSnapshot"] = cover
            }else
                if (picUpLoadBeans.isNotEmpty()) {
                    params["imgUrl"] = imageUrl
                    params["videoUrl"] = videoUrl
                }

            mVoteInfo?.apply {
                params["voteTitle"] = title
                val options = ArrayList<String>()
                // Options are read by index from 1 to optionCount, and a null entry is skipped, so
                // the JSON list may be shorter than the count.
                for (index in 1..optionCount)
                    option[index]?.let { options.add(it) }
                params["voteOption"] = gson.toJson(options).toString()
            }

            val aiId = StringBuffer()
            adapter.data.apply {
                forEach {
                    // Only entries with a positive id and a remote path count, such as the items
                    // added from draw results, whose id was set to the result id.
                    if (it.id > 0 && PictureMimeType.isHasHttp(it.path))
                        aiId.append("${it.id},")
                }
                if (aiId.isNotEmpty())
                    params["aiPaintId"] = aiId.toString().substringBeforeLast(",")
            }
            mAgentProduct?.id?.apply {  params["relationProIds"] = this } //带货商品
            mProtoInfo?.id?.apply { params["relationProtoIds"] = this }   //关联样稿
            circleId?.apply { if (isNotBlank()) params["circleId"] = this } // 圈子ID
            // An empty title is left out of the request.
            val title = findViewById<EditText>(R.id.reply_new_title).text.toString()
            if (title.isNotEmpty())
                params["title"] = title
            albumInfo?.apply {
                params["collectId"] = this.id
            }

            // getImgWH opens the cover's URL, so it and the request run off the main thread.
            thread {
                // The width and height from getImgWH are appended as "?WxH", the same form
                // videoUrl uses for grid videos.
                if (video != null) {
                    CommonUtils.getImgWH(cover).let {
                        params["videoUrl"] = video + "?${it[0]}x${it[1]}"
                    }
                }
                mPresenter?.replyAdd(params)
            }
        }
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Marks a topic tag in the content and carries its TopicEvent, which ContentTextWatcher and
     * send read back.
     */
    class TextSpan(val topic: TopicEvent): MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) {
            // Only colour and underline change; updateMeasureState leaves sizes alone, so the text
            // layout stays the same.
            tp.color = Color.parseColor("#507DAF")
            tp.isUnderlineText = false
        }

        override fun updateMeasureState(textPaint: TextPaint) {
        }
    }

    private val imageUrl: String
        get() {
            // Joins every non-video bean with commas. A bean without serviceName gives its path as
            // is; otherwise it gives the storage base address plus the key. Two images give "a,b",
            // and none give an empty string.
            val builder = StringBuilder()
            for (picUpLoadBean in picUpLoadBeans) {
                if (picUpLoadBean.mediaType != PictureConfig.TYPE_VIDEO) {
                    if (TextUtils.isEmpty(picUpLoadBean.serviceName)) {
                        builder.append(picUpLoadBean.picPath)
                    } else {
                        builder.append("https://assets.example/" + picUpLoadBean.serviceName)
                    }
                    builder.append(",")
                }
            }
            return if (builder.isEmpty()) "" else builder.substring(0, builder.length - 1)
        }

    private val videoUrl: String
        get() {
            val builder = StringBuilder()
            for (picUpLoadBean in picUpLoadBeans) {
                // Each entry carries its size, e.g. "...x.mp4?720x1280", and entries are joined by
                // commas.
                if (picUpLoadBean.mediaType == PictureConfig.TYPE_VIDEO) {
                    builder.append("https://assets.example/" + picUpLoadBean.serviceName)
                    builder.append("?" + picUpLoadBean.width + "x" + picUpLoadBean.height)
                    builder.append(",")
                }
            }
            return if (builder.isEmpty()) "" else builder.substring(0, builder.length - 1)
        }

    override fun onPublishProgress(cur: Long, max: Long) {
        runOnUiThread {
            // Whole-number percent: cur 512 and max 2048 give 25, and integer division drops any
            // remainder.
            val progress = (100 * cur / max).toInt()
            // While uploading, the edit button is swapped for the progress ring.
            findViewById<TextView>(R.id.interaction_new_video_edit).visibility = android.view.View.GONE
            findViewById<android.widget.RelativeLayout>(R.id.interaction_new_video_progress_layout).visibility = android.view.View.VISIBLE
            findViewById<CircleProgress2>(R.id.interaction_new_video_progress).setProgress(progress,"${progress}%")
        }
    }

    override fun onPublishComplete(isSuccess: Boolean, videoUrl: String) {
        runOnUiThread {
            if (isSuccess){
                // Holds the full address, which also lifts the pending-upload check on publish.
                videoServiceName = "https://assets.example/$videoUrl"
                findViewById<android.widget.RelativeLayout>(R.id.interaction_new_video_progress_layout).visibility = android.view.View.GONE
                findViewById<TextView>(R.id.interaction_new_video_edit).visibility = android.view.View.VISIBLE
            } else {
                // The failed video is dropped so publishing is no longer held back.
                mVideoLocalMedia = null
                findViewById<android.widget.RelativeLayout>(R.id.interaction_new_video_progress_layout).visibility = android.view.View.GONE
                findViewById<TextView>(R.id.interaction_new_video_edit).visibility = android.view.View.VISIBLE
                findViewById<android.view.View>(R.id.reply_new_video_layout).visibility = android.view.View.GONE
                findViewById<android.view.View>(R.id.reply_new_pic_recycler).visibility = android.view.View.VISIBLE
            }
        }
    }
}
