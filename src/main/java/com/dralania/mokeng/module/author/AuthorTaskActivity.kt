/*
 * Shows an author's growth-task list and reloads it from TopicService each time the screen
 * resumes, then fills in the done, total and percentile figures. initData sets up the header,
 * binds AuthorTaskAdapter to mTaskList, and routes each item's child click to one of two paths.
 * Most tasks go to PageUtils.actionJump. The other path opens a video picker, and the chosen
 * videos go to TCVideoEditerActivity: one video goes straight to the editor, while several are
 * first merged by mUGCKitVideoJoin, whose listener opens the editor with the merged output.
 * mTaskList is shared by the adapter, the click handler and request, so it is changed in place and
 * never replaced.
 */
package com.dralania.mokeng.module.author

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.animators.AnimationType
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import com.dralania.mokeng.R
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.newversion.AuthorMission
import com.dralania.mokeng.app.data.entity.newversion.AuthorTaskEntity
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.module.author.adapter.AuthorTaskAdapter
import com.dralania.mokeng.widget.FontTextView
import com.tencent.liteav.demo.videoediter.TCVideoEditerActivity
import com.tencent.qcloud.ugckit.UGCKit
import com.tencent.qcloud.ugckit.UGCKitVideoJoin
import com.tencent.qcloud.ugckit.basic.UGCKitResult
import com.tencent.qcloud.ugckit.module.join.IVideoJoinKit
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class AuthorTaskActivity : MySupportActivity<IPresenter>() {

    /**
     * The adapter receives this exact list instance, so request changes its contents rather than
     * assigning a new list, and click positions index straight into it.
     */
    private val mTaskList: MutableList<AuthorMission> by lazy { mutableListOf<AuthorMission>() }
    /**
     * Built lazily on first use in initData, wrapping the same mTaskList instance.
     */
    private val mTaskAdapter: AuthorTaskAdapter by lazy { AuthorTaskAdapter(mTaskList) }

    override fun initData(savedInstanceState: Bundle?) {

        // The left header area simply closes the activity.
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.header_title).text = "成长任务"

        findViewById<TextView>(R.id.header_corner).text = "任务规则"

        // The right header area opens the rules page through the ARouter web route, passing the
        // page address under KEY_URL.
        findViewById<LinearLayout>(R.id.header_right).setOnClickListener {
            ARouter.getInstance().build("/PAGE/base/web")
                .withString("KEY_URL", "https://www.app.example/agreement/creatorMission.html")
                .navigation()
        }

        // The layout manager is set on the same RecyclerView that the adapter is then bound to.
        findViewById<RecyclerView>(R.id.author_task_recycler).layoutManager =
            LinearLayoutManager(activity)
        mTaskAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.author_task_recycler))
        // The position reported by the adapter is used directly as an index into mTaskList, which
        // holds because the adapter is backed by that list.
        mTaskAdapter.setOnItemChildClickListener { _, _, position ->
            // Action 36 picks videos to edit; other actions jump to their page
            if (mTaskList[position].action == 36) {
                // The first tap here triggers the lazy mPictureParameterStyle, which reads colours
                // through activity!!. The picker shows videos only, allows multiple selection and
                // hides the camera entry.
                PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofVideo())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isWeChatStyle(true)
                    .isUseCustomCamera(false)
                    .setPictureStyle(mPictureParameterStyle)
                    .setRecyclerAnimationMode(AnimationType.SLIDE_IN_BOTTOM_ANIMATION)
                    .isMaxSelectEnabledMask(true)
                    .imageSpanCount(4)
                    .isOriginalImageControl(false)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCamera(false)
                    .isOpenClickSound(false)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(list: MutableList<LocalMedia>) {
                            // An empty selection leaves the screen unchanged.
                            if (list.size == 0) {
                                return
                            }
                            // UGCKit is initialised with the application context before either the
                            // editor or the join kit is used, and only if it has no context yet.
                            if (UGCKit.getAppContext() == null) {
                                UGCKit.init(applicationContext)
                            }

                            // A single video skips joining, and its path is handed to the editor
                            // under the same extra key that the join listener uses.
                            if (list.size == 1) {
                                val intent = Intent(activity, TCVideoEditerActivity::class.java)
                                intent.putExtra("key_video_editer_path", list[0].path)
                                ArmsUtils.startActivity(intent)
                            } else {
                                // Each selected path is wrapped in a TCVideoFileInfo, so three
                                // picked videos give a three-entry ArrayList. The result comes
                                // back later through the listener set up in mUGCKitVideoJoin, not
                                // here.
                                mUGCKitVideoJoin.setVideoJoinList(list.mapTo(ArrayList()) {
                                    val videoInfo = TCVideoFileInfo()
                                    videoInfo.filePath = it.path
                                    videoInfo
                                })
                            }
                        }

                        // Cancelling the picker does nothing.
                        override fun onCancel() {

                        }

                    })
            } else {
                // Every action other than 36 forwards the tapped mission's action and param to
                // PageUtils.actionJump.
                PageUtils.actionJump(
                    activity,
                    mTaskList[position].action,
                    mTaskList[position].param
                )
            }
        }

        // Records an author_browse event with extra "3" on the io scheduler. The returned value is
        // not observed, so this call never affects the screen.
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .actionRecord(
                mutableMapOf<String, Any>(
                    "event" to "author_browse",
                    "extra" to "3"
                )
            )
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * The picker style uses mostly black bars and backgrounds with white titles, and the same
     * next-step label in both the incomplete and complete states. The resource colours need a
     * non-null activity, which holds because the style is first read from a click handler.
     */
    internal val mPictureParameterStyle by lazy {
        PictureParameterStyle().apply {
            isChangeStatusBarFontColor = false
            isOpenCompletedNumStyle = false
            isOpenCheckNumStyle = true
            pictureStatusBarColor = Color.parseColor("#000000")
            pictureTitleBarBackgroundColor = Color.parseColor("#000000")
            pictureContainerBackgroundColor = Color.parseColor("#000000")
            pictureTitleUpResId = R.mipmap.ic_indent_pick_up_white
            pictureTitleDownResId = R.mipmap.ic_indent_pull_down_white
            pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval
            pictureLeftBackIcon = R.mipmap.ic_return_white
            pictureTitleTextColor = Color.parseColor("#ffffff")
            pictureRightDefaultTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_53575e)
            pictureRightSelectedTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_white)
            pictureUnCompleteText = "下一步"
            pictureCompleteText = "下一步"
            pictureUnCompleteBackgroundStyle = R.drawable.shape_c_dd1a1a_22_30
            pictureCompleteBackgroundStyle = R.drawable.shape_c_dd1a1a_22
            pictureAlbumStyle = R.drawable.picture_new_item_select_bg
            pictureCheckedStyle = R.drawable.picture_wechat_num_selector
            pictureWeChatTitleBackgroundStyle = R.color.transparent
            pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb
            pictureWeChatLeftBackStyle = R.drawable.picture_icon_back
            pictureBottomBgColor = Color.parseColor("#000000")
            pictureCheckNumBgStyle = R.drawable.picture_num_oval
            picturePreviewTextColor = Color.parseColor("#000000")
            pictureUnPreviewTextColor = Color.parseColor("#000000")
            pictureCompleteTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_white)
            pictureUnCompleteTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_53575e)
            picturePreviewBottomBgColor = ContextCompat.getColor(activity!!, R.color.picture_color_half_grey)
            pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete
            pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox
            pictureOriginalFontColor = Color.parseColor("#FFFFFF")
            pictureExternalPreviewGonePreviewDelete = true
            pictureNavBarColor = Color.parseColor("#393a3e")
        }
    }

    /**
     * Created on the first multi-video pick. The listener opens the editor with outputPath only
     * when errorCode is 0; any other code leaves the screen as it was.
     */
    internal val mUGCKitVideoJoin by lazy {
        UGCKitVideoJoin(activity).apply {
            setVideoJoinListener(object : IVideoJoinKit.OnVideoJoinListener {
                override fun onJoinCompleted(ugcKitResult: UGCKitResult) {
                    if (ugcKitResult.errorCode == 0) {
                        val intent = Intent(activity, TCVideoEditerActivity::class.java)
                        intent.putExtra("key_video_editer_path", ugcKitResult.outputPath)
                        ArmsUtils.startActivity(intent)
                    }
                }

                // A cancelled join does nothing.
                override fun onJoinCanceled() {

                }

            })
        }
    }

    /**
     * Because the load runs on every resume, the list and counters are fetched again whenever the
     * activity comes back to the foreground, for example after the editor closes.
     */
    override fun onResume() {
        super.onResume()
        request()
    }

    /**
     * The task call runs on io and is observed on the main thread. map unwraps the response's
     * result field before onNext, and errors go to the shared errorHandler through
     * ErrorHandleSubscriber.
     */
    private fun request() {
        repositoryManager.obtainRetrofitService(TopicService::class.java)
            .authorTask()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object : ErrorHandleSubscriber<AuthorTaskEntity>(errorHandler) {
                @SuppressLint("SetTextI18n")
                override fun onNext(data: AuthorTaskEntity) {
                    // Clearing before addAll replaces the old tasks instead of appending to them.
                    // notifyInserted is then called with the new item count.
                    mTaskList.clear()
                    mTaskList.addAll(data.missionList)
                    mTaskAdapter.notifyInserted(data.missionList.size)
                    // doneMissionNum is assigned to the FontTextView as it arrives, with no
                    // formatting.
                    findViewById<FontTextView>(R.id.author_task_complete_count).text =
                        data.doneMissionNum
                    // The total is wrapped in a template string, so a totalMissionNum of 8 shows
                    // the number 8 inside the fixed text.
                    findViewById<TextView>(R.id.author_task_count).text =
                        "共${data.totalMissionNum}个任务"
                    // passNum is shown followed by a percent sign, so a value of 30 appears as
                    // 30%.
                    findViewById<TextView>(R.id.author_task_overstep_count).text =
                        "超过同等级${data.passNum}%的作者"
                }

            })
    }

    /**
     * Supplies the layout resource that the base activity inflates.
     */
    override fun initView(savedInstanceState: Bundle?) = R.layout.author_task_activity

}
