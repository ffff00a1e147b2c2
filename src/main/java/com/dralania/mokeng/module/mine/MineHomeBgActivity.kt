/*
 * Lets the user pick and crop a new home background image, uploads it, then saves its URL to the
 * user's profile. Tapping the button opens a single-image gallery with cropping. The cropped
 * result is wrapped in an upload bean, kept in imageBg and handed to OssService. uploadEvent then
 * handles the "TAG_Upload" result: on success it builds the URL from imageBg's service name, sends
 * it to updateUserInfo, saves the returned UserInfo and closes the screen. updateImage must have
 * set imageBg before that event arrives, because uploadEvent reads it without a null check.
 */
package com.dralania.mokeng.module.mine

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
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
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.saveToken
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.webDirs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.Subscriber

class MineHomeBgActivity : MySupportActivity<IPresenter>() {

    /**
     * The upload in progress. updateImage sets it, uploadEvent reads its serviceName to build the
     * URL, and it is reset to null when the profile update fails.
     */
    private var imageBg: PicUpLoadBean? = null

    /**
     * Built on first use, once the activity exists, because many of its colours are resolved
     * through the activity's resources with ContextCompat.getColor.
     */
    private val mPictureParameterStyle: PictureParameterStyle by lazy{
        PictureParameterStyle().apply {
                      //是否改变状体栏字体颜色(黑白切换)
                      isChangeStatusBarFontColor = false
                      //是否开启右下角已完成(0/9)数字样式
                      isOpenCompletedNumStyle = false
                      //是否开启类似QQ相册带数字选择效果的样式
                      isOpenCheckNumStyle = true
                      //状态栏背景色
                      pictureStatusBarColor = Color.parseColor("#393a3e")
                      //相册列表标题栏背景色
                      pictureTitleBarBackgroundColor = Color.parseColor("#393a3e")
                      //图片列表背景色
                      pictureContainerBackgroundColor = Color.parseColor("#000000")
                      //相册列表标题栏右侧上拉箭头
                      pictureTitleUpResId = R.drawable.picture_icon_wechat_up
                      //相册列表标题栏右侧下拉箭头
                      pictureTitleDownResId = R.drawable.picture_icon_wechat_down
                      //相册文件夹列表选中图标
                      pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval
                      //相册返回箭头
                      pictureLeftBackIcon = R.drawable.picture_icon_close
                      //标题栏字体颜色
                      pictureTitleTextColor = ContextCompat.getColor(activity, R.color.picture_color_white)
                      //相册右侧取消按钮字体颜色
                      pictureCancelTextColor = ContextCompat.getColor(activity, R.color.picture_color_53575e)
                      //相册列表右侧预览字体默认颜色
                      pictureRightDefaultTextColor = ContextCompat.getColor(activity, R.color.picture_color_53575e)
                      //相册列表右侧预览字体选中颜色
                      pictureRightSelectedTextColor = ContextCompat.getColor(activity, R.color.picture_color_white)
                      //相册列表右侧未完成按钮背景样式
                      pictureUnCompleteBackgroundStyle = R.drawable.picture_send_button_default_bg
                      //相册列表右侧预览完成按钮背景色
                      pictureCompleteBackgroundStyle = R.drawable.picture_send_button_bg
                      //相册列表每项被选中后的背景样式
                      pictureAlbumStyle = R.drawable.picture_new_item_select_bg
                      //选择图片样式0/9
                      pictureCheckedStyle = R.drawable.picture_wechat_num_selector
                      //相册父容器背景色
                      pictureWeChatTitleBackgroundStyle = R.drawable.picture_album_bg
                      //微信风格相册勾选样式
                      pictureWeChatChooseStyle = R.drawable.picture_wechat_select_cb
                      //相册返回箭头
                      pictureWeChatLeftBackStyle = R.drawable.picture_icon_back
                      //相册列表底部背景色
                      pictureBottomBgColor = ContextCompat.getColor(activity,R.color.picture_color_grey)
                      //微信图片列表勾选样式
                      pictureCheckNumBgStyle = R.drawable.picture_num_oval
                      //预览字体颜色
                      picturePreviewTextColor = ContextCompat.getColor(activity,R.color.picture_color_white)
                      //不可预览字体颜色
                      pictureUnPreviewTextColor = ContextCompat.getColor(activity,R.color.picture_color_9b)
                      //相册页底部已完成按钮字体颜色
                      pictureCompleteTextColor = ContextCompat.getColor(activity,R.color.picture_color_white)
                      //相册页底部已完成按钮不可点击字体颜色
                      pictureUnCompleteTextColor = ContextCompat.getColor(activity,R.color.picture_color_53575e)
                      //图片预览底部背景色
                      picturePreviewBottomBgColor = ContextCompat.getColor(activity,R.color.picture_color_half_grey)
                      //外部预览界面删除按钮样式
                      pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete
                      //原图按钮勾选样式
                      pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox
                      //原图文字颜色
                      pictureOriginalFontColor = Color.parseColor("#FFFFFF")
                      //外部预览是否显示删除按钮
                      pictureExternalPreviewGonePreviewDelete = true
                      //设置NavBar Color
                      pictureNavBarColor = Color.parseColor("#393a3e")
                  }
    }
    /**
     * Crop screen colours. It reuses the status bar font flag of mPictureParameterStyle so both
     * screens match, and reading it also builds that style if it does not exist yet.
     */
    private val mCropParameterStyle:PictureCropParameterStyle by lazy{
        PictureCropParameterStyle(
            Color.parseColor("#393a3e"),
                Color.parseColor("#393a3e"),
                Color.parseColor("#393a3e"),
                Color.parseColor("#FFFFFF"),
                mPictureParameterStyle.isChangeStatusBarFontColor)
    }

    /**
     * Light status bar text, drawn over the dark background image.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(false)
                .init()
    }

    /**
     * Returns the layout resource, which the base class inflates before initData runs.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.mine_activity_home_bg
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A tap anywhere on the root layout closes the screen without changing anything.
        findViewById<RelativeLayout>(R.id.home_bg_root).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.home_bg_btn).setOnClickListener {

            // Single selection with crop and compression on, and a fixed crop ratio. With
            // withAspectRatio(375, 168), a crop 750 px wide comes out 336 px tall, so every
            // uploaded background has the same shape.
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true)
                    .isUseCustomCamera(true)
                    .setPictureStyle(mPictureParameterStyle)
                    .setPictureCropStyle(mCropParameterStyle)
                    .setPictureWindowAnimationStyle(PictureWindowAnimationStyle().apply { ofAllAnimation(R.anim.picture_anim_up_in,R.anim.picture_anim_down_out) })
                    .setRecyclerAnimationMode(AnimationType.SLIDE_IN_BOTTOM_ANIMATION)
                    .setButtonFeatures(257)
                    .isMaxSelectEnabledMask(true)
                    .imageSpanCount(4)
                    .isReturnEmpty(false)
                    .closeAndroidQChangeWH(true)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isOriginalImageControl(false)
                    .selectionMode(PictureConfig.SINGLE)
                    .isPreviewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .isEnableCrop(true)
                    .isCompress(true)
                    .compressQuality(80)
                    .synOrAsy(true)
                    .withAspectRatio(375, 168)
                    .isGif(false)
                    .isOpenClickSound(false)
                    .minimumCompressSize(100)
                    .rotateEnabled(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: List<LocalMedia>) {
                            // Guards against an empty list even though isReturnEmpty(false) is
                            // set, so result[0] below cannot go out of range.
                            if(result.isEmpty() ){
                                return
                            }
                            // Only the first item is used, since selectionMode is SINGLE.
                            updateImage(result[0])
                        }
                        // Cancelling leaves imageBg and the shown background unchanged.
                        override fun onCancel() {}
                    })
        }
        // Reads the UserInfo kept under the "UserInfo" key. If the cached user or its bgPicUrl is
        // null, the default drawable set for placeholder and error is what the view shows.
        val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        GlideArms.with(activity)
                .load(userInfo?.bgPicUrl)
                .placeholder(R.mipmap.bg_mine_default)
                .error(R.mipmap.bg_mine_default)
                .into(findViewById<ImageView>(R.id.home_bg_image))
    }

    private fun updateImage(localMedia: LocalMedia) {
        val upLoadBean = PicUpLoadBean()
        // cutPath is the cropped file, so the upload carries the 375:168 crop and not the original
        // picture.
        upLoadBean.picPath = localMedia.cutPath
        // Remote object name under the "image/homebg" directory. uploadEvent later appends the
        // same value to the media host to form the public URL.
        upLoadBean.serviceName = localMedia.webDirs(activity,"image/homebg")
        upLoadBean.height = localMedia.height
        upLoadBean.width = localMedia.width
        // Stored before the upload starts so uploadEvent can find it when the result event
        // arrives.
        imageBg = upLoadBean
        // Hands over a one-element list. Completion is reported separately through the tagged
        // UploadEvent, not through a return value.
        OssService.startService(activity, arrayListOf(upLoadBean))
    }

    /**
     * The tag must match the one the upload side posts with, or this method is never called.
     */
    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent){
        if(event.isSuccess){
            val params = HashMap<String, Any>()
            // The URL is the media host followed by the serviceName chosen in updateImage.
            params["bgPicUrl"] = "https://media.example/${imageBg!!.serviceName}"
            // The request runs on the io scheduler and delivers on the main thread. map unwraps
            // the response's result before ProgressSubscriber receives it.
            repositoryManager!!.obtainRetrofitService(UserService::class.java!!)
                    .updateUserInfo(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ProgressSubscriber<UserInfo>(activity,errorHandler){
                        override fun onNext(userInfo: UserInfo) {
                            super.onNext(userInfo)
                            // Saves the returned UserInfo, which now carries the new bgPicUrl,
                            // before the screen closes.
                            this@MineHomeBgActivity.saveToken(userInfo)
                            this@MineHomeBgActivity.finish()
                        }
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // Clears the pending bean after the profile update fails, so the user
                            // must pick an image again to retry.
                            imageBg = null
                        }
                    })
        }else {
            // A failed upload shows the error message and leaves the screen open with imageBg
            // unchanged.
            showToast(event.errorMsg)
        }
    }
}
