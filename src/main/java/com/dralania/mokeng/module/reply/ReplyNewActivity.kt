/*
 * Screen for writing a reply to a target, optionally a second-level reply addressed to another
 * user, with attached pictures or videos. initData checks targetId, fills the picture grid from
 * mLocalMedia and prefills the editor. On submit, a reply without media goes straight to the
 * presenter. With media, the selected items are turned into upload beans for OssService and a
 * progress dialog is shown; the reply is sent only when the "TAG_Upload" event reports success.
 * picUpLoadBeans is the state shared between the submit click and that callback, and the image and
 * video URL lists are built from it.
 */
package com.dralania.mokeng.module.reply

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.OnClick
import com.jess.arms.di.component.AppComponent
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.MyResultCallback
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.module.reply.di.DaggerReplyNewComponent
import com.dralania.mokeng.module.reply.di.ReplyNewContract
import com.dralania.mokeng.module.reply.di.ReplyNewPresenter
import com.dralania.mokeng.widget.MsgEditText
import com.dralania.mokeng.widget.MyProgressDialog
import kotlinx.android.synthetic.main.reply_activity_new.*
import org.simple.eventbus.Subscriber

class ReplyNewActivity : MySupportActivity<ReplyNewPresenter>(), ReplyNewContract.View {
    @JvmField
    var protoId: String? = null
    @JvmField
    var targetId: String? = null

    @JvmField
    var content: String? = null
    /**
     * Read only when level is 2, for the name and id placed in the editor's @-span.
     */
    @JvmField
    var reply: Reply? = null//2级评论需要填写
    /**
     * Only the value 2 changes behaviour: it adds the @-span in initData and the pId parameter in
     * both send paths.
     */
    @JvmField
    var level = 0
    /**
     * Passed to replyAdd unchanged.
     */
    @JvmField
    var type: Int = 0
    /**
     * Media chosen before this screen opened; copied into the grid once in initData.
     */
    @JvmField
    var mLocalMedia: List<LocalMedia>? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerReplyNewComponent //如找不到该类,请编译一下项目
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.reply_activity_new
    }


    override fun initData(savedInstanceState: Bundle?) {
        // A null or empty targetId shows an error and closes the screen before any view is set up.
        if (TextUtils.isEmpty(targetId)) {
            showMessage(getString(R.string.params_error))
            killMyself()
            return
        }
        if (mLocalMedia != null) {
            adapter.data.addAll(mLocalMedia!!)
            adapter.notifyDataSetChanged()
        }
        //图片
        adapter.setOnItemClickListener(object : OnAddPicClickListenerImpl(activity, SelectMimeType.ofAll(), 0, adapter, MyResultCallback(adapter)) {
            override fun onItemClick(v: View, position: Int) {
                // Tapping an item previews the whole selected list, starting at the tapped
                // position.
                PictureSelector.create(activity).openPreview().setImageEngine(GlideEngine.createGlideEngine()).startActivityPreview(position, false, this@ReplyNewActivity.adapter.data)
            }
        })
        // Three-column grid with 15dp spacing between items.
        reply_new_pic.layoutManager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        reply_new_pic.addItemDecoration(GridSpacingItemDecoration(3, 15.dp2px(), false))
        reply_new_pic.adapter = adapter

        if (level == 2) {
            // The id given here is read back with getUserIdString() as pId when the reply is sent.
            reply_new_content.addAtSpan(getString(R.string.reply) + "：", reply?.userName, reply?.userId.toString() + "")
        }

        if (content != null) {
            // Prefilled text is appended after the @-span, if there is one.
            reply_new_content.text?.append(content)
        }
    }

    @OnClick(R.id.reply_cancel, R.id.reply_done)
    fun onClick(view: View) {
        when (view.id) {
            R.id.reply_cancel -> {
                finish()
            }
            R.id.reply_done -> {
                val text = reply_new_content!!.text.toString()
                // Text made only of spaces or control characters counts as empty, so nothing is
                // sent.
                if (TextUtils.isEmpty(text.trim { it <= ' ' })) {
                    showMessage(getString(R.string.comment_not_been_added))
                    return
                }

                // Without media the reply is sent at once. Here targetId is put even when blank,
                // while the upload path puts it only when not blank.
                if (adapter.data.size == 0) {
                    //没图片，直接发送
                    mPresenter?.replyAdd(LinkedHashMap<String, Any>().apply {
                        targetId?.let {
                            put("targetId", it)
                        }
                        put("content", reply_new_content.content())

                        put("type", type)
                        put("level", level)

                        if (level == 2) {
                            put("pId", reply_new_content.getUserIdString()) //父级Id
                        }
                        protoId?.let {
                            if (it.isNotBlank()) put("protoId", it)
                        }
                    })
                } else {
                    // The list is cleared and refilled on every submit, so a retry after a failed
                    // upload does not repeat beans.
                    OssService.startService(activity, picUpLoadBeans.apply {
                        clear()
                        adapter.data.forEach { info ->
                            add(PicUpLoadBean().apply {
                                val pictureType: Int = PictureMimeType.getMimeType(info.mimeType)
                                picPath = info.availablePath
                                // Videos go under "video/reply" and every other media type goes
                                // under "image/reply".
                                serviceName = webDirs(info, if (pictureType == PictureConfig.TYPE_VIDEO) "video/reply" else "image/reply")
                                mediaType = pictureType
                                height = info.height
                                width = info.width
                            })
                        }
                    })

                    if (progressDialog == null) progressDialog = MyProgressDialog.newInstance()
                    // The dialog is shown only when it is not added, visible or being removed, so
                    // repeated taps do not add the fragment twice.
                    if (progressDialog?.isAdded != true && progressDialog?.isVisible != true && progressDialog?.isRemoving != true)
                        progressDialog?.show(supportFragmentManager, "Dialog_Progress")
                }
            }
        }
    }

    /**
     * Filled in onClick and read in uploadEvent through getImageUrl and getVideoUrl.
     */
    private val picUpLoadBeans: MutableList<PicUpLoadBean> by lazy { ArrayList<PicUpLoadBean>() }
    private val adapter: GridImageAdapter by lazy { GridImageAdapter(activity) }
    private var progressDialog: MyProgressDialog? = null//加载框

    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent) {
        if (progressDialog != null) {
            if (progressDialog?.dialog != null && progressDialog?.dialog!!.isShowing) progressDialog?.dismiss()
            progressDialog = null
        }
        if (event.isSuccess) {
            //上传成功
            //上传评论
            mPresenter?.replyAdd(LinkedHashMap<String, Any>().apply {
                targetId?.let {
                    if (it.isNotBlank()) put("targetId", it)
                }
                put("content", reply_new_content.content())

                // Both URL fields are sent together, and either may be an empty string when no
                // media of that kind was chosen.
                if (picUpLoadBeans.size > 0) {
                    put("imgUrl", getImageUrl())
                    put("videoUrl", getVideoUrl())
                }

                put("type", type)
                put("level", level)

                if (level == 2) {
                    put("pId", reply_new_content.getUserIdString()) //父级Id
                }

                protoId?.let {
                    if (it.isNotBlank()) put("protoId", it)
                }
            })
        } else {
            //上传失败
            showMessage(event.errorMsg)
        }
    }

    override fun showMessage(message: String) {
        message.showToast()
    }

    override fun killMyself() {
        finish()
    }

    private fun getImageUrl(): String {
        val stringBuilder = StringBuilder()
        picUpLoadBeans.forEach {
            if (it.mediaType != PictureConfig.TYPE_VIDEO) {
                stringBuilder.append("https://media-bucket.example/${it.serviceName}")
                stringBuilder.append(",")
            }
        }
        return if (stringBuilder.isEmpty()) "" else stringBuilder.substring(0, stringBuilder.length - 1)
    }

    private fun getVideoUrl(): String {
        val stringBuilder = StringBuilder()
        picUpLoadBeans.forEach {
            if (it.mediaType == PictureConfig.TYPE_VIDEO) {
                stringBuilder.append("https://media-bucket.example/${it.serviceName}")
                stringBuilder.append("?${it.width}x${it.height}")
                stringBuilder.append(",")
            }
        }
        return if (stringBuilder.isEmpty()) "" else stringBuilder.substring(0, stringBuilder.length - 1)
    }
}
