/*
 * Shows a swipeable card pager of badges requested from UserService for the current `type`: earned
 * badges appear in colour with their reach time, and unearned ones appear in grayscale with a
 * progress count. initData starts the request and hands the list to BadgeDetailObserver. Selecting
 * a page stores that badge in shareItem and shows or hides the share button. A ShareEvent tagged
 * "TAG_Share" then routes to WeChat, QQ or Weibo by its type, either by rendering the `content`
 * view to a bitmap or by saving it as a PNG. QQ shares need write permission; if it is missing,
 * shareType remembers the target so onPermissionsGranted can resume the share.
 */
package com.dralania.mokeng.module.mine

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.QQHelper
import com.dralania.mokeng.app.WeiBoHelper
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.BadgeInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.ShareEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.CardTransformer
import com.dralania.mokeng.app.utils.GrayscaleTransformation
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.yl.lib.privacy_replace.PrivacyFile
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.FileOutputStream

import kotlinx.android.synthetic.main.mine_badge_detail_activity.*

import org.simple.eventbus.Subscriber

import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

class MineBadgeDetailActivity : MySupportActivity<IPresenter>(), ViewPager.OnPageChangeListener, EasyPermissions.PermissionCallbacks {

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_badge_detail_activity

    override fun initOrientation() {
    }

    /**
     * Backing list for the pager: getCount, each page and shareItem all index into it by position.
     */
    val mList: MutableList<BadgeInfo> by lazy { ArrayList<BadgeInfo>() }
    val mAdapter: PagerAdapter by lazy {
        object : PagerAdapter() {
            /**
             * Each page's key object is the inflated view itself, so an identity check is enough
             * and destroyItem can cast obj back to View.
             */
            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

            override fun getCount(): Int = mList.size

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val mView = ArmsUtils.inflate(activity, R.layout.mine_badge_detail_layout)
                (mView.findViewById(R.id.badge_title) as TextView).text = mList[position].name
                (mView.findViewById(R.id.badge_des) as TextView).text = mList[position].intro
                // Only isReach == 1 counts as earned; any other value falls into the grayscale
                // branch. For example, termNow 3 and term 10 shows "(3/10)".
                if (mList[position].isReach == 1) {
                    GlideArms.with(activity)
                            .load(mList[position].imgUrl)
                            .into(mView.findViewById(R.id.badge_icon) as ImageView)
                    (mView.findViewById(R.id.fl_not_get) as ImageView).visibility = View.VISIBLE
                    (mView.findViewById(R.id.pb_not_get) as TextView).visibility = View.GONE
                    (mView.findViewById(R.id.get_time) as TextView).text = mList[position].reachTime
                } else {
                    Glide.with(activity)
                            .load(mList[position].imgUrl)
                            .apply(RequestOptions().transform(GrayscaleTransformation(activity)))
                            .into(mView.findViewById(R.id.badge_icon) as ImageView)
                    (mView.findViewById(R.id.fl_not_get) as ImageView).visibility = View.GONE
                    (mView.findViewById(R.id.pb_not_get) as TextView).visibility = View.VISIBLE
                    (mView.findViewById(R.id.pb_not_get) as TextView).text = "(${mList[position].termNow}/${mList[position].term})"
                    (mView.findViewById(R.id.get_time) as TextView).text = getString(R.string.not_get)

                }
                // The page must be attached to the container before it is returned, because the
                // pager only lays out children the adapter has added.
                container.addView(mView)
                return mView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }

    override fun initImmersionBar() = ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fitsLayoutOverlapEnable(true)
            .transparentNavigationBar()
            .init()

    override fun initData(savedInstanceState: Bundle?) {
        // Passing true makes the pager draw pages from last to first, so earlier cards sit on top
        // of later ones under CardTransformer.
        viewPager.setPageTransformer(true, CardTransformer())
        viewPager.addOnPageChangeListener(this)
        // `type` picks which badge set is requested. The result is cast to MutableList<BadgeInfo>
        // without a check, and bindToLifecycle ties the subscription to this activity's lifecycle.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .badgeDetail(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result as MutableList<BadgeInfo> }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(BadgeDetailObserver(this, activity, errorHandler))
    }

    fun onClick(view: View) =
            when (view.id) {
                R.id.backBtn -> finish()
                R.id.share -> {
                    val appShareDialog = AppShareDialog.newInstance()
                    appShareDialog.show(supportFragmentManager, "Dialog_App_Share")
                }
                else -> {
                }
            }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    private var shareItem: BadgeInfo? = null
    /**
     * shareItem follows the selected page, so a later share uses the badge on screen. The early
     * returns skip the animation when the button is already in the target state. The share button
     * is only enabled for earned badges.
     */
    override fun onPageSelected(position: Int) {
        shareItem = mList[position]
        if (mList[position].isReach == 1) {
            if (badge_share.visibility == View.VISIBLE)
                return
            badge_share.isEnabled = true
            AnimUtils.showOrGone(badge_share, true)
        } else {
            if (badge_share.visibility == View.GONE)
                return
            badge_share.isEnabled = false
            AnimUtils.showOrGone(badge_share, false)
        }
    }

    @JvmField
    var type = 0
    @Subscriber(tag = "TAG_Share")
    fun shareClick(event: ShareEvent) {
        // The event type maps as follows: 0 is a WeChat mini-program card, 1 is a WeChat timeline
        // picture, 2 is QQ with mode 2, 3 is QQ with mode 1, and 4 is Weibo. Any other value does
        // nothing.
        when (event.type) {
            0 -> {
                // A missing stored user still shares, with an empty incode. If shareItem or its
                // imgUrl is null, nothing is sent.
                val user = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
                shareItem?.imgUrl?.let {
                    WeiXinHelper.shareToMiniWX(activity, "/pages/badge/badge?incode=${user?.inviteCode
                            ?: ""}", getString(R.string.get_achievement, shareItem?.intro, shareItem?.name), it, it, "Other", true)
                }
            }
            1 -> WeiXinHelper.sharePicture(activity, SendMessageToWX.Req.WXSceneTimeline, viewToBitmap(content))
            2 -> {
                // QQ takes a saved file path rather than a bitmap, so write permission is checked
                // before saving. A request with code 1 is made when the permission is missing.
                if (EasyPermissions.hasPermissions(activity, *mPerms)) {
                    val path = saveImage(content)
                    if (path.isNullOrEmpty())
                        showToast(R.string.save_picture_failed)
                    else
                        QQHelper.shareImageToQQ(activity, path, 2)
                } else {
                    // Records the pending target so onPermissionsGranted can continue the same
                    // share.
                    shareType = 2
                    EasyPermissions.requestPermissions(this, "需要文件读写权限", 1, *mPerms)
                }

            }
            3 -> {
                if (EasyPermissions.hasPermissions(activity, *mPerms)) {
                    val path = saveImage(content)
                    if (path.isNullOrEmpty())
                        showToast(R.string.save_picture_failed)
                    else
                        QQHelper.shareImageToQQ(activity, path, 1)
                } else {
                    shareType = 3
                    EasyPermissions.requestPermissions(this, "需要文件读写权限", 1, *mPerms)
                }

            }
            4 -> WeiBoHelper.sharePicture(activity, viewToBitmap(content))
        }

    }

    // 从 View 中生成位图
    private fun viewToBitmap(v: View): Bitmap {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw here, outside any try.
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        return bitmap
    }

    // 保存 View 到本地
    private fun saveImage(v: View): String? {
        // The target path comes from PictureFileUtils; a layout or write failure below is caught,
        // and the method returns null.
        val file = PrivacyFile(PictureFileUtils.createFilePath(activity, null, null))
        try {
            val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            v.draw(canvas)
            // `use` closes the stream even if compress throws. PNG is lossless, so the quality
            // value of 100 has no effect.
            FileOutputStream(file).use { outStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                outStream.flush()
            }
            return file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(getString(R.string.save_picture_failed) + "：" + e)
        }
        // Null tells callers the save failed; they then show the save_picture_failed toast.
        return null
    }

    // 2 = QQ 空间，3 = QQ 好友，申请权限后据此继续分享
    private var shareType = 2
    private val mPerms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only pending QQ shares are resumed. It uses the same mapping as shareClick: shareType 2
        // sends mode 2 and shareType 3 sends mode 1.
        if (shareType == 2 || shareType == 3) {
            // This re-checks the permissions because the callback reports only the granted subset
            // of a request.
            if (EasyPermissions.hasPermissions(activity, *mPerms)) {
                val path = saveImage(content)
                if (path.isNullOrEmpty())
                    showToast(R.string.save_picture_failed)
                else {
                    val intType = if (shareType == 2) {
                        2
                    } else {
                        1
                    }
                    QQHelper.shareImageToQQ(activity, path, intType)
                }
            } else {
                showToast(R.string.permissions_not_granted)
            }
        }
    }

    /**
     * On denial, a dialog whose listener opens the system app-details settings for the hard-coded
     * package lets the user grant the permission there.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        MessageDialog.Builder(activity)
                .setTitle(R.string.permission_prompt)
                .setMessage(R.string.permission_prompt_red_write)
                .setListener {
                    val intent = Intent()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    val uri = Uri.fromParts("package", "com.dralania.mokeng", null)
                    intent.data = uri
                    startActivity(intent)
                }
                .show()
    }

}
