/*
 * Shows one of two author reward-income screens, chosen by `type`, where 1 picks the video mode
 * and any other value picks the other mode. `initData` sets the mode texts and the list, starts
 * the first list page, requests the income totals and sends a browse record. Each list page is
 * appended to the shared `mList` and then announced to `mAdapter`. The empty-state button opens a
 * video picker in mode 1 and otherwise navigates to a new-post route. Picking several videos sends
 * them through `mUGCKitVideoJoin` before the editor opens.
 */
package com.dralania.mokeng.module.author

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.animators.AnimationType
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.newversion.AuthorIncome
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.SpacingItemDecoration2
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.author.adapter.AuthorRewardAdapter
import com.dralania.mokeng.widget.FontTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.liteav.demo.videoediter.TCVideoEditerActivity
import com.tencent.qcloud.ugckit.UGCKitVideoJoin
import com.tencent.qcloud.ugckit.basic.UGCKitResult
import com.tencent.qcloud.ugckit.module.join.IVideoJoinKit
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class AuthorIncomeRewardActivity : MySupportActivity<IPresenter>() {

    @JvmField
    var type: Int = 0

    /**
     * The adapter and the page loader share this one list instance. The loader mutates it and then
     * notifies the adapter, and the item click handler indexes it by adapter position.
     */
    val mList by lazy {
        mutableListOf<InteractionInfo>()
    }

    val mAdapter by lazy {
        AuthorRewardAdapter(mList, type)
    }

    /**
     * `isFirstPage`, `pageSize` and `finishLoad` come from `Page1`. `load` only builds the request
     * from the given page number and size plus `type`, then feeds the results into `mList`.
     */
    val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val params = hashMapOf<String, Any>()
                params["pageNumber"] = pageNumber
                params["pageSize"] = size
                params["type"] = type
                repositoryManager.obtainRetrofitService(TopicService::class.java).authorDynamic(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result }
                        .compose(RxLifecycleUtils.bindToLifecycle<List<InteractionInfo>>(this@AuthorIncomeRewardActivity))
                        .subscribe(object : ErrorHandleSubscriber<List<InteractionInfo>>(errorHandler) {
                            override fun onNext(t: List<InteractionInfo>) {
                                // A first page clears the list first, so a reload replaces the
                                // rows instead of appending to them. The empty layout is shown or
                                // hidden only here, so an empty later page never shows it.
                                if (isFirstPage()) {
                                    mList.clear()
                                    findViewById<LinearLayout>(R.id.author_income_reward_empty_layout).visibility = if (t.isNotEmpty()) View.GONE else View.VISIBLE
                                }
                                mList.addAll(t)
                                // This runs after `addAll` and passes only the count of newly
                                // added rows, so it relies on the new items sitting at the end of
                                // `mList`.
                                mAdapter.notifyInserted(t.size)
                                // The flag is true when the page came back short. For example,
                                // with a page size of 10, a page of 7 items passes true and a full
                                // page of 10 passes false.
                                findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(t.size < pageSize)
                                finishLoad(t.isNotEmpty())

                            }

                            // On failure the page load finishes with false and the loading
                            // indicator is stopped before the error is passed to the shared error
                            // handler.
                            override fun onError(t: Throwable) {
                                finishLoad(false)
                                findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                                super.onError(t)
                            }

                            // For a successful stream this runs after `onNext`, so `finishLoad`
                            // and `hideLoading` are called a second time, here without arguments
                            // and with false.
                            override fun onComplete() {
                                super.onComplete()
                                finishLoad()
                                findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                            }
                        })
            }
        }
    }
    /**
     * The style is built lazily, the first time the picker opens in mode 1. It reads colors
     * through `activity!!`, so the activity must be available at that point. It gives the picker a
     * black theme with light text and the same label for the complete and uncomplete states.
     */
    val mPictureParameterStyle by lazy {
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
     * Built lazily on the first multi-video pick. Only an error code of 0 opens the editor, using
     * the joined output path. Any other code and a cancel do nothing.
     */
    val mUGCKitVideoJoin by lazy {
        UGCKitVideoJoin(activity).apply {
            setVideoJoinListener(object : IVideoJoinKit.OnVideoJoinListener {
                override fun onJoinCompleted(ugcKitResult: UGCKitResult) {
                    if (ugcKitResult.errorCode == 0) {
                        ArmsUtils.startActivity(Intent(this@AuthorIncomeRewardActivity.activity,
                                TCVideoEditerActivity::class.java
                        ).putExtra("key_video_editer_path", ugcKitResult.outputPath))
                    }
                }

                override fun onJoinCanceled() {
                }
            })

        }
    }


    /**
     * Returns the layout resource id that the base activity inflates before it calls `initData`.
     */
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.author_income_reward_activity

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        // Each of these texts is chosen by the same test, `type == 1`, so the header, totals
        // labels and empty state all switch together with the mode.
        findViewById<TextView>(R.id.header_title).text = if (type == 1) "视频激励" else "种草赏金"
        findViewById<TextView>(R.id.author_income_reward_type).text = if (type == 1) "视频激励收益" else "种草赏金明细"
        findViewById<TextView>(R.id.author_income_total_increase).text = if (type == 1) "累计视频激励收益（元）" else "累计种草收益（元）"
        findViewById<TextView>(R.id.author_center_income_total_tips).text = if (type == 1) "总激励视频数" else "总种草内容数"
        findViewById<TextView>(R.id.author_income_reward_empty_text).text = if (type == 1) "暂无获得收益视频" else "暂无活动赏金的动态"
        findViewById<TextView>(R.id.author_income_reward_empty_btn).text = if (type == 1) "去发布" else "去种草"
        // The info icon opens a dialog explaining the current mode. It passes null as the cancel,
        // so the dialog gets only the confirm button.
        findViewById<ImageView>(R.id.author_income_reward_type_remark).setOnClickListener {
            MessageDialog.Builder(activity)
                    .setTitle(if (type == 1) "视频激励说明" else "种草赏金说明")
                    .setMessage(if (type == 1) "您发布的商品根据播放、点赞、评论等互动数据的表现，获得一定的收益补贴。"
                    else "当您发布的动态关联作品，在发布后30天内，用户通过此动态购买商品（除自己发布的官转、二手等），您可获得相应的种草赏金")
                    .setConfirm(R.string.i_see)
                    .setCancel(null)
                    .show()
        }
        // The same button starts a video pick in mode 1 and navigates to the new-post route in any
        // other mode.
        findViewById<TextView>(R.id.author_income_reward_empty_btn).setOnClickListener {
            if (type == 1) {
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
                            override fun onCancel() {
                            }

                            override fun onResult(result: MutableList<LocalMedia>) {
                                // An empty pick returns with no action. A single video skips the
                                // join step and goes straight to the editor with its path.
                                if (result.size == 0)
                                    return
                                if (result.size == 1) {
                                    ArmsUtils.startActivity(Intent(activity, TCVideoEditerActivity::class.java)
                                            .putExtra("key_video_editer_path", result[0].path))
                                } else {
                                    // Several videos are joined first; the editor opens once the join completes
                                    mUGCKitVideoJoin.setVideoJoinList(result.mapTo(ArrayList()) {
                                        // Each picked `LocalMedia` becomes a `TCVideoFileInfo`
                                        // that carries only its file path, in the order the picker
                                        // returned them.
                                        TCVideoFileInfo().apply {
                                            setFilePath(it.path)
                                        }
                                    })
                                }
                            }

                        })
            } else {
                // `LoginNavigationCallbackImpl` is passed as the navigation callback for this
                // route.
                ARouter.getInstance().build("/PAGE/dynamic/new")
                        .navigation(activity, LoginNavigationCallbackImpl())
            }

        }

        // The layout manager and the spacing decoration are set before the adapter is bound to the
        // same RecyclerView.
        findViewById<RecyclerView>(R.id.author_income_reward_recycler).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.author_income_reward_recycler).addItemDecoration(SpacingItemDecoration2(dp2px(16)))
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.author_income_reward_recycler))
        // Clicks index `mList` directly, and a row whose id is null is ignored.
        mAdapter.setOnItemClickListener { _, _, position ->
            mList[position].id?.let {
                PageUtils.jumpRouter(activity, BannerType.Interaction, it)
            }
        }

        // Pull-to-refresh is off, so after the initial `loadPage(true)` only load-more, which
        // calls `loadPage(false)`, requests further pages.
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnLoadMoreListener({
            page.loadPage(false)
        })
        page.loadPage(true)

        // The totals request is independent of the list load. Both are started here, and their
        // results update separate views.
        request()

        // A browse record is sent on the io scheduler with no consumers. Its result is dropped,
        // and it is not tied to the activity lifecycle.
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .actionRecord(mutableMapOf<String, Any>().apply {
                    put("event", "author_browse")
                    put("extra", "4")
                })
                .subscribeOn(Schedulers.io())
                .subscribe()

    }

    /**
     * Fetches the income totals for the current `type`, delivers them on the main thread and binds
     * them to the activity lifecycle. Errors go to the shared error handler.
     */
    private fun request() {
        repositoryManager.obtainRetrofitService(TopicService::class.java)
                .authorIncome(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle<AuthorIncome>(this@AuthorIncomeRewardActivity))
                .subscribe(object : ErrorHandleSubscriber<AuthorIncome>(errorHandler) {
                    override fun onNext(t: AuthorIncome) {

                        // The two money amounts pass through `removeZero` before they are shown,
                        // while `dynamicNum` is set as the text unchanged.
                        findViewById<FontTextView>(R.id.author_income_available_money).text = removeZero(t.totalMoney)
                        findViewById<FontTextView>(R.id.author_income_yesterday_increase).text = removeZero(t.yesMoney)
                        findViewById<FontTextView>(R.id.author_center_income_total).text = t.dynamicNum
                    }
                })

    }
}
