/*
 * Bottom-sheet settings screen for one circle: it shows the avatar, name, intro, background,
 * member count and pending-application badge from the CircleInfo in its arguments, and opens child
 * dialogs for the intro, members, applications and authorization. Avatar and background changes go
 * through a cropping image picker and then OssService.startService. The bean being uploaded is
 * parked in image or imageBg. When a "TAG_Upload" event arrives, uploadEvent saves the uploaded
 * path through TopicService.circleSetting. EventBus registration spans onCreate to onDestroy, and
 * the "TAG_Circle_Page" and "TAG_Circle_State" handlers refresh members, intro and the badge, or
 * close the dialog.
 */
package com.dralania.mokeng.module.interaction

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.animators.AnimationType
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.module.interaction.adapter.CircleMemberAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.widget_dialog_circle_setting.*
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Serves as the click listener for every tappable view and as the item-click listener of the
 * member strip. onClick and the event handlers unwrap circleInfo with !!, relying on onCreate
 * having read it from the arguments.
 */
class CircleSettingDialog : BottomSheetDialogFragment(), BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    companion object {
        /**
         * Stores the circle in the arguments under "KEY_OBJECT" so the fragment framework keeps it
         * across recreation. onCreate reads it back with getSerializable under the same key, so
         * the key and the Serializable storage must stay matched.
         */
        fun newInstance(detail: CircleInfo) = CircleSettingDialog().apply {
            arguments = bundleOf("KEY_OBJECT" to detail)
        }
    }

    /**
     * Taken from the app component in onCreate. It stays null when onCreate stops early on a
     * missing circle.
     */
    private var errorHandler: RxErrorHandler? = null
    private var circleInfo: CircleInfo? = null
    /**
     * Avatar upload awaiting its result. It is set in the picker callback and cleared after the
     * save succeeds or fails, or when the upload event reports failure.
     */
    private var image: PicUpLoadBean? = null
    /**
     * Background upload awaiting its result, with the same lifecycle as image.
     */
    private var imageBg: PicUpLoadBean? = null
    /**
     * Backing list of the horizontal member strip. getMemberList refills it in place and then
     * notifies the adapter.
     */
    private val mData: MutableList<UserExpertInfo> by lazy { mutableListOf<UserExpertInfo>() }
    private val mAdapter: CircleMemberAdapter by lazy { CircleMemberAdapter(mData) }
    /**
     * Source of the Retrofit TopicService used by every request here. Like errorHandler, it stays
     * null if onCreate stopped early.
     */
    private var repositoryManager: IRepositoryManager? = null
    /**
     * Built lazily because it resolves colors through activity!!, which needs an attached
     * fragment. It is first touched when a picker is opened from onClick.
     */
    private val mPictureParameterStyle by lazy {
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
            pictureTitleTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_white)
            pictureCancelTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_53575e)
            pictureRightDefaultTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_53575e)
            pictureRightSelectedTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_white)
            pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg
            pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg
            pictureAlbumStyle = R.drawable.picture_new_item_select_bg
            pictureCheckedStyle = R.drawable.picture_wechat_num_selector
            pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg
            pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb
            pictureWeChatLeftBackStyle = R.drawable.picture_icon_back
            pictureBottomBgColor = ContextCompat.getColor(activity!!, R.color.picture_color_grey)
            pictureCheckNumBgStyle = R.drawable.picture_num_oval
            picturePreviewTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_white)
            pictureUnPreviewTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_9b)
            pictureCompleteTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_white)
            pictureUnCompleteTextColor = ContextCompat.getColor(activity!!, R.color.picture_color_53575e)
            picturePreviewBottomBgColor = ContextCompat.getColor(
                activity!!, R.color.picture_color_half_grey
            )
            pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete
            pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox
            pictureOriginalFontColor = Color.parseColor("#FFFFFF")
            pictureExternalPreviewGonePreviewDelete = true
            pictureNavBarColor = Color.parseColor("#393a3e")
        }
    }
    /**
     * Crop-screen style. Its last argument reads the status-bar font flag of
     * mPictureParameterStyle, so creating it also initialises that lazy style.
     */
    private val mCropParameterStyle by lazy {
        PictureCropParameterStyle(
            Color.parseColor("#393a3e"),
            Color.parseColor("#393a3e"),
            Color.parseColor("#393a3e"), Color.parseColor("#FFFFFF"),
            mPictureParameterStyle.isChangeStatusBarFontColor
        )
    }

    /**
     * Supplies a FixHeightBottomSheetDialog with the CustomBottomSheetDialogTheme style in place
     * of the default dialog. context!! means this only works while the fragment is attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): FixHeightBottomSheetDialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the null check, so the early-return path is also registered,
        // and onDestroy's unregister covers both paths.
        EventBus.getDefault().register(this)
        // A missing argument bundle throws here. A missing or null entry becomes null and is
        // handled below.
        circleInfo = arguments!!.getSerializable("KEY_OBJECT") as CircleInfo?
        if (circleInfo == null) {
            // With no circle, the dialog shows a toast and dismisses, leaving errorHandler and
            // repositoryManager unset. onViewCreated copes through circleInfo?.let.
            showToast("没有获取到圈子信息")
            dismiss()
            return
        }
        // Both come from the app-wide component, so the requests below share one error handler and
        // one repository manager.
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.widget_dialog_circle_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are filled only when the circle was loaded. The click listeners below are
        // attached either way.
        circleInfo?.let {
            GlideArms.with(activity!!).load(it.avatar)
                .placeholder(R.mipmap.img_default_square)
                .error(R.mipmap.img_error_square)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(4))))
                .into(circle_setting_avatar)
            circle_setting_name.text = it.name
            circle_setting_intro.text = it.intro
            GlideArms.with(activity!!).load(it.bgUrl).into(circle_setting_bg)
            circle_setting_member.text = "查看全部${it.personNum}个成员"
            // The badge is hidden when no applications are pending, and counts above 99 are capped
            // in the text. For example, 150 shows "99", 7 shows "7" and 0 hides the badge.
            // stateEvent repeats these rules.
            circle_setting_apply_count.visibility = if (it.applyPersonNum > 0) View.VISIBLE else View.GONE
            circle_setting_apply_count.text = if (it.applyPersonNum > 99) "99" else "${it.applyPersonNum}"
            // The strip gets a layout manager, adapter binding and first load only when personNum
            // is above zero. With 0 members, none of this runs here.
            if (it.personNum > 0) {
                circle_setting_member_recycler.layoutManager =
                    LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                mAdapter.bindToRecyclerView(circle_setting_member_recycler)
                mAdapter.onItemClickListener = this
                getMemberList()
            }
        }
        circle_setting_finish.setOnClickListener(this)
        circle_setting_avatar_update_layout.setOnClickListener(this)
        circle_setting_intro_layout.setOnClickListener(this)
        circle_setting_bg_layout.setOnClickListener(this)
        circle_setting_member.setOnClickListener(this)
        circle_setting_apply.setOnClickListener(this)
        circle_setting_authorization.setOnClickListener(this)
    }

    /**
     * Dispatches taps from the seven views registered in onViewCreated. A null view or any other
     * id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.circle_setting_finish -> dismiss()
            // Opens a single-image picker with camera, cropping to a 1:1 ratio and compression at
            // quality 80.
            R.id.circle_setting_avatar_update_layout ->
                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine()).theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true).isUseCustomCamera(true).setPictureStyle(mPictureParameterStyle)
                    .setPictureCropStyle(mCropParameterStyle)
                    .setPictureWindowAnimationStyle(
                        PictureWindowAnimationStyle().apply {
                            ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out)
                        })
                    .setRecyclerAnimationMode(AnimationType.SLIDE_IN_BOTTOM_ANIMATION)
                    .setButtonFeatures(257).isMaxSelectEnabledMask(true)
                    .imageSpanCount(4).isReturnEmpty(false).closeAndroidQChangeWH(true)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).isOriginalImageControl(false)
                    .selectionMode(PictureConfig.SINGLE).isPreviewImage(true).isCamera(true).isZoomAnim(true)
                    .isEnableCrop(true).isCompress(true).compressQuality(80).synOrAsy(true).withAspectRatio(1, 1)
                    .isGif(false).isOpenClickSound(false).minimumCompressSize(100).rotateEnabled(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            // An empty selection starts no upload and leaves image unchanged.
                            if (result.size == 0) return
                            // Hands a one-item list to OssService. uploadEvent, subscribed to
                            // "TAG_Upload", later reads the bean kept in image to save the avatar.
                            OssService.startService(
                                activity, arrayListOf<PicUpLoadBean>().apply {
                                    PicUpLoadBean().let {
                                        // Uploads the cropped file path, since cropping is enabled
                                        // for this picker. The same path is later shown locally
                                        // after a successful save.
                                        it.picPath = result[0].cutPath
                                        // The remote object name is built under "image/circle".
                                        // uploadEvent appends it to a fixed host prefix to form
                                        // the saved avatar value.
                                        it.serviceName = result[0].webDirs(activity!!, "image/circle")
                                        it.height = result[0].height
                                        it.width = result[0].width
                                        // Marks an avatar as pending, so uploadEvent takes the
                                        // avatar branch.
                                        image = it
                                        add(it)
                                    }
                                })
                        }

                        // Cancelling leaves both pending fields as they were.
                        override fun onCancel() {}
                    })
            // Seeds the intro editor with the text currently displayed, trimmed of leading and
            // trailing spaces and control characters. Intros already replaced via circlePageEvent
            // are therefore what the editor starts from.
            R.id.circle_setting_intro_layout ->
                CircleIntroDialog.newInstance(
                    circleInfo!!.id, circle_setting_intro.text.toString().trim { it <= ' ' }
                ).show(childFragmentManager, "Dialog_Circle_Intro")
            // Same picker as the avatar, but cropping to 40:26 and producing a background upload.
            R.id.circle_setting_bg_layout ->
                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine()).theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true).isUseCustomCamera(true).setPictureStyle(mPictureParameterStyle)
                    .setPictureCropStyle(mCropParameterStyle)
                    .setPictureWindowAnimationStyle(
                        PictureWindowAnimationStyle().apply {
                            ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out)
                        })
                    .setRecyclerAnimationMode(AnimationType.SLIDE_IN_BOTTOM_ANIMATION)
                    .setButtonFeatures(257).isMaxSelectEnabledMask(true)
                    .imageSpanCount(4).isReturnEmpty(false).closeAndroidQChangeWH(true)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).isOriginalImageControl(false)
                    .selectionMode(PictureConfig.SINGLE).isPreviewImage(true).isCamera(true).isZoomAnim(true)
                    .isEnableCrop(true).isCompress(true).compressQuality(80).synOrAsy(true).withAspectRatio(40, 26)
                    .isGif(false).isOpenClickSound(false).minimumCompressSize(100).rotateEnabled(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            if (result.size == 0) return
                            OssService.startService(
                                activity, arrayListOf<PicUpLoadBean>().apply {
                                    PicUpLoadBean().let {
                                        it.picPath = result[0].cutPath
                                        // Background objects go under "image/circleBg", and
                                        // uploadEvent saves them as bgUrl.
                                        it.serviceName = result[0].webDirs(activity!!, "image/circleBg")
                                        it.height = result[0].height
                                        it.width = result[0].width
                                        // Marks a background as pending. uploadEvent reaches it
                                        // only when no avatar is pending.
                                        imageBg = it
                                        add(it)
                                    }
                                })
                        }

                        override fun onCancel() {}
                    })
            // The member dialog receives the circle id and its admin value.
            R.id.circle_setting_member ->
                CircleMemberDialog.newInstance(circleInfo!!.id, circleInfo!!.admin)
                    .show(childFragmentManager, "Dialog_Circle_Member")
            R.id.circle_setting_apply ->
                CircleApplyListDialog.newInstance(circleInfo!!.id, circleInfo!!.name)
                    .show(childFragmentManager, "Dialog_Circle_Apply_List")
            // The authorization dialog receives the circle id and its current isVerify value.
            R.id.circle_setting_authorization ->
                CircleAuthorizationDialog.newInstance(circleInfo!!.id, circleInfo!!.isVerify)
                    .show(childFragmentManager, "Dialog_Circle_Member")
        }
    }

    /**
     * Opens the interaction dialog for the tapped member. A position with no item, or an item that
     * is not a UserExpertInfo, shows the date_error toast instead.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) != null && adapter.getItem(position) is UserExpertInfo) {
            CircleMemberInteractionDialog.newInstance(circleInfo!!.id, circleInfo!!.admin,
                adapter.getItem(position) as UserExpertInfo)
                .show(childFragmentManager, "Dialog_Circle_Member_Interaction")
        } else showToast(R.string.date_error)
    }

    /**
     * Loads only the first page of up to 10 members for the preview strip, keyed by the circle id
     * as targetId.
     */
    private fun getMemberList() {
        mutableMapOf<String, Any>().let {
            it["pageNumber"] = 1
            it["pageSize"] = 10
            it["targetId"] = circleInfo!!.id
            // Runs the request on the io scheduler and delivers on the main thread so the adapter
            // can be touched directly. The response wrapper is reduced to its result list, and
            // failures go through ErrorHandleSubscriber with the shared handler.
            repositoryManager!!.obtainRetrofitService(TopicService::class.java)
                .circleMemberList(it).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { baseBean -> baseBean.result }.subscribe(object :
                    ErrorHandleSubscriber<MutableList<UserExpertInfo>>(errorHandler) {
                    override fun onNext(beans: MutableList<UserExpertInfo>) {
                        // Replaces rather than appends. A reload triggered by a back-to-list event
                        // therefore shows the current first page without duplicates.
                        mData.clear()
                        mData.addAll(beans)
                        mAdapter.notifyDataSetChanged()
                    }
                })
        }
    }

    /**
     * Saves whichever upload is pending once the upload result arrives. The avatar is checked
     * first, so if both image and imageBg are set, only the avatar is saved by this event. On
     * failure both pending fields are dropped and the message is shown.
     */
    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent) {
        if (event.isSuccess) {
            if (image != null) {
                mutableMapOf<String, Any>().let {
                    it["id"] = circleInfo!!.id
                    // The stored value is a fixed host prefix followed by the uploaded object's
                    // serviceName.
                    it["avatar"] = "https://oss-bucket.example/${image!!.serviceName}"
                    repositoryManager!!.obtainRetrofitService(TopicService::class.java).circleSetting(it)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { true }
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                            // The server reply is mapped to true, so onNext is reached only on
                            // success. The local cropped file is displayed at once instead of
                            // reloading the remote copy, and then the pending field is cleared.
                            override fun onNext(bool: Boolean) {
                                super.onNext(bool)
                                GlideArms.with(activity!!).load(image!!.picPath)
                                    .placeholder(R.mipmap.img_default_square)
                                    .error(R.mipmap.img_error_square)
                                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(4))))
                                    .into(circle_setting_avatar)
                                image = null
                                // Posts a default CirclePageEvent on "TAG_Circle_Page" for its
                                // subscribers. This dialog is registered, so circlePageEvent
                                // receives it too.
                                EventBus.getDefault().post(CirclePageEvent(), "TAG_Circle_Page")
                            }

                            // Clearing after the superclass error handling lets the user pick a
                            // new image without a stale pending upload.
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                image = null
                            }
                        })
                }
            } else if (imageBg != null) {
                mutableMapOf<String, Any>().let {
                    it["id"] = circleInfo!!.id
                    // Same prefix scheme as the avatar, saved under the bgUrl key.
                    it["bgUrl"] = "https://oss-bucket.example/${imageBg!!.serviceName}"
                    repositoryManager!!.obtainRetrofitService(TopicService::class.java).circleSetting(it)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map { true }
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                            override fun onNext(bool: Boolean) {
                                super.onNext(bool)
                                // Shows the local cropped background, without the placeholder,
                                // error image or rounding used for the avatar.
                                GlideArms.with(activity!!).load(imageBg!!.picPath).into(circle_setting_bg)
                                imageBg = null
                                EventBus.getDefault().post(CirclePageEvent(), "TAG_Circle_Page")
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                imageBg = null
                            }
                        })
                }
            }
        } else {
            // A failed upload clears both pending fields, because the event does not say which
            // upload failed.
            image = null
            imageBg = null
            showToast(event.errorMsg)
        }
    }

    /**
     * Handles three requests in priority order: dismiss, reload the member strip, or replace the
     * shown intro. An event with neither flag and an empty intro changes nothing.
     */
    @Subscriber(tag = "TAG_Circle_Page")
    fun circlePageEvent(event: CirclePageEvent) {
        if (event.isDismissAll) {
            dismiss()
        } else if (event.isBack2MemberList) {
            getMemberList()
        } else if (!TextUtils.isEmpty(event.intro)) {
            circle_setting_intro.text = event.intro
        }
    }

    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent) {
        // Only state 1 is acted on. It lowers the pending count by one and redraws the badge with
        // the onViewCreated rules: 100 becomes 99 and shows "99", while 1 becomes 0 and hides the
        // badge.
        if (event.state == 1) {
            circleInfo!!.applyPersonNum -= 1
            circle_setting_apply_count.visibility = if (circleInfo!!.applyPersonNum > 0) View.VISIBLE else View.GONE
            circle_setting_apply_count.text = if (circleInfo!!.applyPersonNum > 99) "99" else "${circleInfo!!.applyPersonNum}"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, which runs even when the dialog dismissed
        // itself for a missing circle.
        EventBus.getDefault().unregister(this)
    }
}
