/*
 * Runs the screen where the user writes text for a recorded video, tags topics, links a product
 * and a proto, and publishes the result. initData starts the video upload through the presenter
 * and requests hot topics. The presenter answers through updateProgress, send (which stores
 * uploadResult) and updateTopic. After send has run, the header_corner button checks the text,
 * uploads the cover image through OssService and shows a progress dialog; the "TAG_Upload" event
 * then builds the request parameters and passes them to replyAdd. Topics live in the text as
 * TextSpan spans over "#name#", while products and protos arrive as event-bus events and are held
 * in fields until submit.
 */
package com.dralania.mokeng.module.dynamic

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.MetricAffectingSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.style.PictureParameterStyle
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.data.entity.newversion.UserCenterSell
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.event.newversion.TopicEvent
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.module.dynamic.di.DaggerDynamicNewVideoComponent
import com.dralania.mokeng.module.dynamic.di.DynamicNewVideoContract
import com.dralania.mokeng.module.dynamic.di.DynamicNewVideoPresenter
import com.dralania.mokeng.widget.MyProgressDialog
import com.tencent.qcloud.ugckit.basic.UGCKitResult
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import java.io.File
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.dynamic_activity_new_video.*
import org.simple.eventbus.Subscriber

/*
动态-发布视频
 */
@Route(path = "/PAGE/dynamic/new/Video")
class DynamicNewVideoActivity : MySupportActivity<DynamicNewVideoPresenter>(), DynamicNewVideoContract.View {

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.extras != null && (intent.extras!!.getString("KEY_OBJECT") != null || intent.extras!!.getString("KEY_ID") != null)) {
            setIntent(intent)
            ARouter.getInstance().inject(this)
            imagePath?.let {
                GlideArms.with(activity).load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(dp2px(109))
                        .into(reply_new_pic)
            }
        }
    }

    /**
     * Builds the Dagger component from this view and the app component; inject(this) is what sets
     * mPresenter, which initData and onClick call through.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerDynamicNewVideoComponent.builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    /**
     * Passed on unchanged to the snapshot page as KEY_TYPE. It stays 0 when the route does not
     * supply it.
     */
    @Autowired(name = "KEY_TYPE")
    @JvmField
    var type: Int = 0

    /**
     * Required input: initData closes the screen when it is null. It is passed to uploadVideo, and
     * its outputPath is what the preview click opens.
     */
    @Autowired(name = "KEY_OBJECT")
    @JvmField
    var result: UGCKitResult? = null

    /**
     * Local path of the cover image. It is shown in reply_new_pic and, on submit, uploaded as the
     * snapshot if it names an existing file.
     */
    @Autowired(name = "KEY_ATTACH")
    @JvmField
    var imagePath: String? = null

    /**
     * Stays null until the presenter calls send. The header_corner click uses it to choose between
     * retrying the video upload and submitting, and uploadEvent reads its coverURL and videoURL.
     */
    private var uploadResult: TXUGCPublishTypeDef.TXPublishResult? = null

    /**
     * Leaves at once when no video result was routed in. Otherwise it wires the text watcher,
     * shows the cover, loads hot topics and starts the video upload unless one has already
     * finished.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (result == null) {
            finish()
            return
        }

        /**设置内容监听**/
        reply_new_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A single character was deleted at index start (one removed, none inserted). If a
                // topic span now ends exactly there, its closing '#' was removed. When the text
                // ends with the topic name, the rest of the span is deleted too, so the whole
                // "#name#" goes in one backspace. This only happens for a topic at the very end of
                // the text.
                if (before == 1 && count == 0) {
                    val text: Editable = reply_new_content.text
                    val spans = text.getSpans(0, text.length, TextSpan::class.java)
                    spans.forEach {
                        val e = text.getSpanEnd(it)
                        if (e == start) {
                            // The test is on the end of the whole text, not on the span. For "hi
                            // #trip#" with a span at 3..9, backspacing the last '#' gives start 8,
                            // the span shrinks to 3..8 and the text ends with "trip", so delete(3,
                            // 8) leaves "hi ".
                            if (text.endsWith(it.topic.name)) {
                                // The delete fires this watcher again with before equal to the
                                // removed length (5 here), so the single-character branch is not
                                // re-entered; return stops after the first matching span.
                                text.delete(text.getSpanStart(it), text.getSpanEnd(it))
                                return
                            }
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // The send button is enabled for any non-empty text, including only spaces; the
                // trim in onClick then rejects that case.
                header_corner.isEnabled = !s.isNullOrEmpty()
            }

        })
        GlideArms.with(activity).load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(dp2px(109))
                .into(reply_new_pic)

        mPresenter?.hotTopic()
        // The upload starts only when no result has been stored yet. A failed or unfinished upload
        // is retried from the header_corner click.
        if (uploadResult == null) {
            mPresenter?.uploadVideo(result!!)
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.dynamic_activity_new_video
    }


    /**商品选择**/
    private var mAgentProduct: UserCenterSell? = null
    /**
     * mAgentProduct and mProtoInfo are set by the two pick events and cleared by their delete
     * buttons. On submit, their ids become relationProIds and relationProtoIds.
     */
    private var mProtoInfo: ProtoInfo? = null

    fun onClick(view: View) {
        when (view.id) {
            R.id.header_finish -> {
                MessageDialog.Builder(activity)
                        .setMessage("确认退出本次发布?")
                        .setConfirm("退出")
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                finish()
                            }
                        }).show()
            }
            R.id.header_corner -> {
                // Until send has stored a result, this button restarts the video upload instead of
                // publishing.
                if (uploadResult == null) {
                    mPresenter?.uploadVideo(result!!)
                } else {
                    var content: String = reply_new_content.text.toString()
                    var start = 0
                    var end = content.length - 1
                    var atStart = true//先处理开头，再处理结尾
                    // This is a hand-written trim. Any char <= ' ' counts as blank. The start is
                    // scanned first, then the end. For all-blank input, start moves past end and
                    // the result is empty.
                    while (start <= end) {
                        val ch = if (atStart) content[start] else content[end]
                        val blank = ch <= ' '
                        if (atStart) {
                            if (blank) {
                                start++
                            } else {
                                atStart = false
                            }
                        } else {
                            if (!blank) break
                            end--
                        }
                    }
                    // Keeps the characters from start to end inclusive. For "  hi \n", start stops
                    // at 2 and end at 3, giving "hi".
                    content = content.subSequence(start, end + 1).toString()//去除首尾空白
                    if (TextUtils.isEmpty(content)) {
                        showMessage(getString(R.string.dynamic_content_not_been_added))
                        return
                    } else if (content.toByteArray(Charsets.UTF_16LE).size > 600) {//UTF-16 编码超过600字节
                        showMessage(getString(R.string.max_300_word))
                        return
                    }

                    //创建上传文件列表
                    picUpLoadBeans.clear()
                    // The list is rebuilt on each submit, so repeated clicks do not pile up beans.
                    // When the cover file is missing, nothing is added and getImageUrl later
                    // yields an empty snapshot.
                    val file = File(imagePath)
                    if (file.exists() && file.isFile) {
                        picUpLoadBeans.add(PicUpLoadBean().apply {
                            this.picPath = file.absolutePath
                            // The file name is appended with no separator, so "cover.jpg" gives
                            // "image/dynamiccover.jpg". getImageUrl builds the snapshot URL from
                            // this same value.
                            this.serviceName = "image/dynamic" + file.name
                            this.mediaType = PictureConfig.TYPE_IMAGE
                        })
                    }

                    //执行上传
                    OssService.startService(activity, picUpLoadBeans)
                    //显示上传提示
                    if (progressDialog == null) {
                        progressDialog = MyProgressDialog.newInstance()
                    }
                    // The fragment is shown only when it is not already added, visible or being
                    // removed, so a second click during the upload does not show it twice.
                    if (!progressDialog!!.isAdded && !progressDialog!!.isVisible && !progressDialog!!.isRemoving) {
                        progressDialog!!.show(supportFragmentManager, "Dialog_Progress")
                    }
                }
            }
            R.id.interaction_new_btn_topic -> {
                ARouter.getInstance().build("/PAGE/dynamic/new/topic").navigation()
            }
            R.id.reply_new_pic -> {//选图
                val model = PictureSelector.create(activity)
                        .themeStyle(R.style.picture_default_style)
                        .setPictureStyle(mPictureParameterStyle)//动态自定义相册主题

                // Opens PictureSelector's external player on the recorded video, using the custom
                // style built lazily below.
                model.externalPictureVideo(result?.outputPath)
            }
            // Only the field and the card are cleared. The next product event fills both again.
            R.id.interaction_new_product_delete -> {//删除商品选择
                mAgentProduct = null
                interaction_new_product_layout.visibility = View.GONE
            }
            R.id.interaction_new_proto_delete -> {//删除proto选择
                mProtoInfo = null
                interaction_new_proto_layout.visibility = View.GONE
            }
            R.id.interaction_new_btn_product, R.id.interaction_new_pick_product -> {
                DynamicProductDialog.newInstance().show(supportFragmentManager, "Dynamic_Product")
            }
            R.id.interaction_new_edit -> {

                // Sends the current type, result and cover path to the snapshot page. A later
                // intent carrying KEY_OBJECT or KEY_ID is taken in by onNewIntent, which reloads
                // imagePath.
                ARouter.getInstance().build("/PAGE/dynamic/new/Video/Snapshot")
                        .withInt("KEY_TYPE", type)//动态图片处理
                        .withObject("KEY_OBJECT", result)//动态图片处理
                        .withString("KEY_ATTACH", imagePath)
                        .navigation()
            }
            R.id.interaction_new_btn_proto, R.id.interaction_new_pick_proto -> {
                ARouter.getInstance().build("/PAGE/dynamic/new/proto").navigation()
            }
        }
    }

    /**
     * Receives an untagged UserCenterSell event and shows it as a card. The price goes through
     * removeZero, and the like count is formatted through the like_people_point string.
     */
    @Subscriber
    fun productPickEvent(product: UserCenterSell) {
        mAgentProduct = product
        interaction_new_product_layout.visibility = View.VISIBLE
        GlideArms.with(activity).load(product.coverPic).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(8)))).into(interaction_new_product_avatar)
        interaction_new_product_name.text = product.pName
        interaction_new_product_price.text = "¥${removeZero(product.price.toString())}"
        interaction_new_product_like.text = getString(R.string.like_people_point, product.collNum)
    }

    /**
     * This overload shares its name with the product handler. The event bus tells them apart by
     * parameter type and by the "TAG_InteractionNewProto" tag.
     */
    @Subscriber(tag = "TAG_InteractionNewProto")
    fun productPickEvent(proto: ProtoInfo) {
        mProtoInfo = proto
        interaction_new_proto_layout.visibility = View.VISIBLE
        GlideArms.with(activity).load(proto.avatar).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(8)))).into(interaction_new_proto_avatar)
        interaction_new_proto_name.text = proto.name
        interaction_new_proto_price.text = "¥${removeZero(proto.price)}"
        interaction_new_proto_like.text = getString(R.string.like_people_point, proto.collNum)
    }

    /**添加话题**/
    @Subscriber
    fun addTopic(event: TopicEvent) {
        // Builds "#name#" with a TextSpan over all of it. For the name "trip", that is 6
        // characters with the span at 0..6. EXCLUSIVE_EXCLUSIVE keeps text typed just before or
        // after the tag out of the span. updateTopic also calls this method directly.
        var spanString = SpannableString("#" + event.name + "#");
        spanString.setSpan(TextSpan(event), 0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        reply_new_content.text.append(spanString)
        // Puts the cursor after the appended tag so typing continues past it.
        reply_new_content.setSelection(reply_new_content.text.length)
    }

    /** 方法意味着：它只对"#"到"#"间的字符串做了标记，当内容中发生插入或者删除情况，相应的span也会有变化，但是如果插入的内容在2个"#"之间的话，插入的内容就会有改变,**/
    internal class TextSpan(val topic: TopicEvent) : MetricAffectingSpan() {
        override fun updateMeasureState(textPaint: TextPaint) {
        }

        override fun updateDrawState(tp: TextPaint) {
            tp.color = Color.parseColor("#507DAF")
            tp.isUnderlineText = false
        }
    }
    /**添加话题-end**/

    /**上传点击-底下的对话框**/
    private var progressDialog: MyProgressDialog? = null

    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent) {
        // The dialog is dismissed only when its window is showing, but the reference is dropped
        // either way, so the next submit builds a fresh instance.
        if (null != progressDialog) {
            if (null != progressDialog!!.dialog && progressDialog!!.dialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
        if (event.isSuccess) {
            //添加
            //话题以 σ名称Þ 标记，随后替换为 σÞ
            val param = HashMap<String, String?>()
            var topic = StringBuilder()
            var content: String = reply_new_content.text.toString()
            val text: Editable = reply_new_content.text
            val spans = text.getSpans(0, text.length, TextSpan::class.java)
            spans.forEach { span ->
                val st = text.getSpanStart(span)
                val ed = text.getSpanEnd(span)
                // "#name#" and the marker form have the same length, so each replacement keeps the
                // other spans' offsets valid against content.
                content = content.replaceRange(st, ed, "\u03c3" + span.topic.name + "\u00de")
                topic.append(span.topic.id).append(",")
            }
            // The second pass drops the names and leaves only the empty marker pair. For example,
            // "hi #trip#" with id 7 becomes "hi σÞ", and topic becomes "7,".
            spans.forEach { span ->
                content = content.replace("\u03c3" + span.topic.name + "\u00de", "\u03c3\u00de", false)
            }
            // The parameters are built and replyAdd is called on this background thread, not on
            // the main thread.
            thread {

                param["content"] = content
                // Drops the trailing comma, so "7,12," becomes "7,12". The key is left out when
                // there are no topics.
                if (topic.isNotEmpty()) param["topicId"] = topic.substring(0, topic.length - 1)

                // Adds the cover's size to the video URL as a query. If wh is [720, 1280], the
                // value becomes "<videoURL>?720x1280".
                CommonUtils.getImgWH(uploadResult!!.coverURL).let { wh ->
                    param["videoUrl"] = "${uploadResult!!.videoURL}?${wh[0]}x${wh[1]}"
                }
                param["videoSnapshot"] = getImageUrl()
                mAgentProduct?.let {
                    param["relationProIds"] = it.pId
                }
                mProtoInfo?.let {
                    param["relationProtoIds"] = it.id
                }
                // Null values are turned into empty strings before the map is passed to the
                // presenter.
                mPresenter?.replyAdd(param.mapValues { it.value.orEmpty() })
            }
        } else {
            showMessage(event.errorMsg)
        }
    }

    /**
     * Joins the URLs of every non-video bean, separated by commas. It returns an
     * empty string when there are none.
     */
    private fun getImageUrl(): String {
        val builder = StringBuilder()
        picUpLoadBeans.forEach {
            // onClick adds beans only as TYPE_IMAGE, and at most one of them, so this yields one
            // URL or none.
            if (it.mediaType != PictureConfig.TYPE_VIDEO) {
                builder.append("https://bucket.oss.example/" + it.serviceName)
                builder.append(",")
            }
        }
        return if (builder.isEmpty()) {
            ""
        } else {
            builder.substring(0, builder.length - 1)
        }
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    override fun killMyself() {
        finish()
    }

    /**
     * 待上传的文件列表
     */
    private val picUpLoadBeans: MutableList<PicUpLoadBean> by lazy {
        // Created on first access and shared between onClick, which clears and fills it, and
        // getImageUrl, which reads it once the upload event arrives.
        ArrayList<PicUpLoadBean>()
    }

    /**
     * Called when the video upload finishes. It stores the result that switches header_corner into
     * publish mode, hides the progress bar and shows the edit button.
     */
    override fun send(result: TXUGCPublishTypeDef.TXPublishResult) {
        uploadResult = result
        interaction_new_video_progress_layout.visibility = View.GONE
        interaction_new_video_edit.visibility = View.VISIBLE
    }

    /**
     * Each call makes the progress layout visible again and labels the bar with the value, such as
     * "42%".
     */
    override fun updateProgress(progress: Int) {
        interaction_new_video_progress_layout.visibility = View.VISIBLE
        interaction_new_video_progress.setProgress(progress, "$progress%")
    }

    /**
     * The topic row is shown only when at least three topics arrive, and only the first three get
     * slots. A tap adds the topic through addTopic without using the event bus, and "more" opens
     * the full topic page.
     */
    override fun updateTopic(topicList: MutableList<Topic>) {
        if (topicList.size < 3) return
        interaction_new_topic_layout.visibility = View.VISIBLE

        interaction_new_topic_1.text = topicList[0].name
        interaction_new_topic_1_hot.visibility = if (topicList[0].isHot == 1) View.VISIBLE else View.GONE
        interaction_new_topic_1.setOnClickListener {
            addTopic(TopicEvent(topicList[0].id, topicList[0].name))
        }

        interaction_new_topic_2.text = topicList[1].name
        interaction_new_topic_2_hot.visibility = if (topicList[1].isHot == 1) View.VISIBLE else View.GONE
        interaction_new_topic_2.setOnClickListener {
            addTopic(TopicEvent(topicList[1].id, topicList[1].name))
        }

        interaction_new_topic_3.text = topicList[2].name
        interaction_new_topic_3_hot.visibility = if (topicList[2].isHot == 1) View.VISIBLE else View.GONE
        interaction_new_topic_3.setOnClickListener {
            addTopic(TopicEvent(topicList[2].id, topicList[2].name))
        }

        interaction_new_topic_more.setOnClickListener {
            ARouter.getInstance().build("/PAGE/dynamic/new/topic").navigation()
        }
    }

    /**
     * Built on first use, which is the first preview click, because its colours are read through
     * the activity's context.
     */
    private val mPictureParameterStyle: PictureParameterStyle by lazy {
        PictureParameterStyle().apply {
            isChangeStatusBarFontColor = false
            isOpenCompletedNumStyle = false
            isOpenCheckNumStyle = true
            pictureStatusBarColor = Color.parseColor("#393a3e")
            pictureTitleBarBackgroundColor = Color.parseColor("#393a3e")
            pictureContainerBackgroundColor = Color.parseColor("#000000")
            pictureTitleUpResId = R.drawable.picture_icon_wechat_up
            pictureTitleDownResId = R.drawable.picture_icon_wechat_down
            pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval
            pictureLeftBackIcon = R.drawable.picture_icon_close
            pictureTitleTextColor = ContextCompat.getColor(activity, R.color.picture_color_white)
            pictureCancelTextColor = ContextCompat.getColor(activity, R.color.picture_color_53575e)
            pictureRightDefaultTextColor = ContextCompat.getColor(activity, R.color.picture_color_53575e)
            pictureRightSelectedTextColor = ContextCompat.getColor(activity, R.color.picture_color_white)
            pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg
            pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg
            pictureAlbumStyle = R.drawable.picture_new_item_select_bg
            pictureCheckedStyle = R.drawable.picture_wechat_num_selector
            pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg
            pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb
            pictureWeChatLeftBackStyle = R.drawable.picture_icon_back
            pictureBottomBgColor = ContextCompat.getColor(activity, R.color.picture_color_grey)
            pictureCheckNumBgStyle = R.drawable.picture_num_oval
            picturePreviewTextColor = ContextCompat.getColor(activity, R.color.picture_color_white)
            pictureUnPreviewTextColor = ContextCompat.getColor(activity, R.color.picture_color_9b)
            pictureCompleteTextColor = ContextCompat.getColor(activity, R.color.picture_color_white)
            pictureUnCompleteTextColor = ContextCompat.getColor(activity, R.color.picture_color_53575e)
            picturePreviewBottomBgColor = ContextCompat.getColor(activity, R.color.picture_color_half_grey)
            pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete
            pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox
            pictureOriginalFontColor = Color.parseColor("#FFFFFF")
            pictureExternalPreviewGonePreviewDelete = true
            pictureNavBarColor = Color.parseColor("#393a3e")
        }
    }

}
